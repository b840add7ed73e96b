/*
 * Describes a message-withdraw event. The code passed to the constructor goes to EventBase, and a
 * session id, one message and a list of messages are attached afterwards through setters. Handlers
 * read whichever of these the sender filled for the given code.
 */
package cn.oa.android.support.app.im.event;

import cn.oa.android.support.app.im.entity.MessageBase;
import cn.oa.android.support.app.job.event.EventBase;

import java.util.List;

/**
 * 消息撤回
 *
 */
public class MsgWithdrawEvent extends EventBase {


    /**
     * 消息撤回自己领取到消息,在消息列表显示"你'撤回了一条消息"
     */
    public static final int MSG_WITHDRAW_EVENT_1 = 1330;

    /**
     * 消息撤回,别人接收到自己的消息,在消息列表显示"'sender‘撤回了一条消息"
     */
    public static final int MSG_WITHDRAW_EVENT_2 = 1331;

    /**
     * 消息撤回自己领取到消息,在消息浮层显示"你'撤回了一条消息"
     */
    public static final int MSG_WITHDRAW_EVENT_3 = 1332;

    /**
     * 消息撤回,别人接收到自己的消息,在消息浮层显示"'sender‘撤回了一条消息"
     */
    public static final int MSG_WITHDRAW_EVENT_4 = 1333;

    /**
     * 去掉菜单栏,刷新
     */
    public static final int MSG_WITHDRAW_EVENT_5 = 1334;

    /**
     * 显示菜单栏
     */
    public static final int MSG_WITHDRAW_EVENT_6 = 1335;

    /**
     * These two codes carry no description here. They extend the consecutive block 1330 to 1337
     * shared by all eight constants.
     */
    public static final int MSG_WITHDRAW_EVENT_7 = 1336;

    public static final int MSG_WITHDRAW_EVENT_8 = 1337;



    /**
     * Any int is accepted and passed to EventBase unchanged, including values outside the
     * constants above.
     */
    public MsgWithdrawEvent(int what) {
        super(what);
    }

    /**
     * Until set, sessionId is 0 and message and messageList are null, so readers must handle an
     * event that carries only some of them.
     */
    private long sessionId;
    private MessageBase message;
    private List<MessageBase> messageList;
    public long getSessionId() {
        return sessionId;
    }

    public void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    public MessageBase getMessage() {
        return message;
    }


    public void setMessage(MessageBase message) {
        this.message = message;
    }

    public List<MessageBase> getMessageList() {
        return messageList;
    }

    public void setMessageList(List<MessageBase> messageList) {
        this.messageList = messageList;
    }



}
