/*
 * Holds the outcome of a check: success carries a null message, while failure carries the message
 * with its arguments already filled in.
 */
package kd.drp.mdr.common.model;

/**
 * description:校验结果，失败时带提示信息
 */
public class CheckResult {

    private final boolean success;
    private final String msg;

    private CheckResult(boolean success, String msg) {
        this.success = success;
        this.msg = msg;
    }

    public static CheckResult returnTrue() {
        return new CheckResult(true, null);
    }

    /**
     * 提示信息按 String.format 格式化
     */
    public static CheckResult returnFalse(String msg, Object... args) {
        // For example, "第%s行" with 1 gives "第1行"; a % in the text that has no matching argument
        // makes String.format throw.
        return new CheckResult(false, String.format(msg, args));
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }
}
