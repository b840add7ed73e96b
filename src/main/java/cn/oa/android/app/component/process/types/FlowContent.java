package cn.oa.android.app.component.process.types;

import cn.oa.android.lib.api.types.BaseInfo;

/**
 * 流程内容 of a case step: the opinion situation (JSON list of Situation), its url, and the action info (JSON
 * list of ActionInfo).
 */
public class FlowContent extends BaseInfo {
    private String situation;
    private String situationurl;
    private String actioninfo;

    public String getSituation() {
        return situation;
    }

    public String getSituationurl() {
        return situationurl;
    }

    public String getActioninfo() {
        return actioninfo;
    }

    /** What the current user can do on one case node; free flows are added on the node (AddFreeFlow). */
    public class ActionInfo extends BaseInfo {
        private String casenodeid;
        private String caseuserid;
        private String nodeid;
        private String recordinfo;

        public String getCasenodeid() {
            return casenodeid;
        }

        public String getCaseuserid() {
            return caseuserid;
        }

        /** The flow node of the case node, whose preset opinions the handler can pick. */
        public String getNodeid() {
            return nodeid;
        }

        public String getRecordinfo() {
            return recordinfo;
        }

        /** A step the user inserts after the current one (加插步骤). */
        public class AddFreeFlow extends BaseInfo {
            private String free_name;
            /** 1 常规节点, 3 自由节点; a blank step starts as 常规节点. */
            private int free_nodetype = 1;
            private String free_stepactionid;
            private int free_pass;
            private String mobi_free_undertaker;

            public String getFree_name() {
                return free_name;
            }

            public void setFree_name(String free_name) {
                this.free_name = free_name;
            }

            public int getFree_nodetype() {
                return free_nodetype;
            }

            public void setFree_nodetype(int free_nodetype) {
                this.free_nodetype = free_nodetype;
            }

            public String getFree_stepactionid() {
                return free_stepactionid;
            }

            public void setFree_stepactionid(String free_stepactionid) {
                this.free_stepactionid = free_stepactionid;
            }

            public int getFree_pass() {
                return free_pass;
            }

            public void setFree_pass(int free_pass) {
                this.free_pass = free_pass;
            }

            public String getMobi_free_undertaker() {
                return mobi_free_undertaker;
            }

            public void setMobi_free_undertaker(String mobi_free_undertaker) {
                this.mobi_free_undertaker = mobi_free_undertaker;
            }
        }
    }

    /** A step action (操作类型) to choose for an inserted step. */
    public static class StepAction extends BaseInfo {
        private String stepactionid;
        private String name;

        public String getStepactionid() {
            return stepactionid;
        }

        public String getName() {
            return name;
        }
    }

    /** A pass rule (流转条件) to choose for an inserted step. */
    public static class Pass extends BaseInfo {
        private String pass;
        private String name;

        public String getPass() {
            return pass;
        }

        public String getName() {
            return name;
        }
    }

    /** One opinion given on the case: who, when (millis), the node, the attitude and remark, signature and attachments (JSON). */
    public static class Situation extends BaseInfo {
        private String userlogo;
        private String undertakername;
        private long uptime;
        private String nodename;
        private int attitude;
        private String attitudetxt;
        private String remark;
        private String signimg;
        private String att;

        public String getUserlogo() {
            return userlogo;
        }

        public String getUndertakername() {
            return undertakername;
        }

        public long getUptime() {
            return uptime;
        }

        public String getNodename() {
            return nodename;
        }

        public int getAttitude() {
            return attitude;
        }

        public String getAttitudetxt() {
            return attitudetxt;
        }

        public String getRemark() {
            return remark;
        }

        public String getSignimg() {
            return signimg;
        }

        public String getAtt() {
            return att;
        }
    }
}
