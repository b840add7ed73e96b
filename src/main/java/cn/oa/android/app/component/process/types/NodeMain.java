package cn.oa.android.app.component.process.types;

import cn.oa.android.lib.api.types.BaseInfo;

import java.util.List;

/**
 * 办理参数 of a case step: the next steps (canEditList, the JSON list of the EditTag steps the user may edit),
 * the limited-time turn, the node control groups, and what an inserted
 * step may be (stepaction and pass: JSON lists; canaddfree 1 when steps may be inserted); people are the
 * applicant's positions to choose from.
 */
public class NodeMain extends BaseInfo {
    private String canEditList;
    private LimitTurnInfo limitturn;
    private List<SwitchListInfo> switchlist;
    private String stepaction;
    private String pass;
    private int canaddfree;
    private List<People> people;

    public String getCanEditList() {
        return canEditList;
    }

    public LimitTurnInfo getLimitturn() {
        return limitturn;
    }

    public List<SwitchListInfo> getSwitchlist() {
        return switchlist;
    }

    public String getStepaction() {
        return stepaction;
    }

    public String getPass() {
        return pass;
    }

    public int getCanaddfree() {
        return canaddfree;
    }

    public List<People> getPeople() {
        return people;
    }

    /** A next step that can be edited: its undertakers and turn. */
    public static class EditTag extends BaseInfo {
        private String nodeid;
        private String name;
        private int turn;
        private int change_tag;
        private int select_tag;
        private int choicenum;
        private String undertakers;

        public String getNodeid() {
            return nodeid;
        }

        public String getName() {
            return name;
        }

        public int getTurn() {
            return turn;
        }

        public void setTurn(int turn) {
            this.turn = turn;
        }

        public int getChange_tag() {
            return change_tag;
        }

        public int getSelect_tag() {
            return select_tag;
        }

        public int getChoicenum() {
            return choicenum;
        }

        public String getUndertakers() {
            return undertakers;
        }

        public void setUndertakers(String undertakers) {
            this.undertakers = undertakers;
        }
    }

    /** A person of a step. */
    public static class People extends BaseInfo {
        private String userName;
        private String posnid;

        public String getUserName() {
            return userName;
        }

        public String getPosnid() {
            return posnid;
        }
    }

}
