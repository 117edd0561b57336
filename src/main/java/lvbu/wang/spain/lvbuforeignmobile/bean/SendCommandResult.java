/*
 * Holds three values filled in by setters: a success flag, an answer text and an error message.
 * Until they are set, the flag is false and both texts are null.
 */
package lvbu.wang.spain.lvbuforeignmobile.bean;

public class SendCommandResult {
    private boolean result;
    private String answerContent;
    private String errorMessage;

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public String getAnswerContent() {
        return answerContent;
    }

    public void setAnswerContent(String answerContent) {
        this.answerContent = answerContent;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
