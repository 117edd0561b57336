/*
 * Holds one sent command with its key and send time; the answer is written later through
 * setAnswerContent.
 */
package lvbu.wang.spain.lvbuforeignmobile.bean;

import java.util.Date;

// A command waiting for the motor's answer, matched by its key.
public class MotorCommandSend {
    private String key;
    private String sendCode;
    private String sendContent;
    private Date sendDate;
    /**
     * volatile, so an answer set on one thread is seen by another thread reading getAnswerContent;
     * it is null until set.
     */
    private volatile String answerContent;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setSendCode(String sendCode) {
        this.sendCode = sendCode;
    }

    public void setSendContent(String sendContent) {
        this.sendContent = sendContent;
    }

    public Date getSendDate() {
        return sendDate;
    }

    public void setSendDate(Date sendDate) {
        this.sendDate = sendDate;
    }

    public String getAnswerContent() {
        return answerContent;
    }

    public void setAnswerContent(String answerContent) {
        this.answerContent = answerContent;
    }
}
