package net.melsatia;

/**
 * Implemented by parsed results so a success check can be made; AsyncRequest only reports success
 * for results that pass isSuccess().
 */
public interface ResponseStatus {

    /**
     * 判定接口响应是否成功
     *
     * @return 是否成功
     */
    boolean isSuccess();

    /**
     * 获取错误码
     *
     * @return 错误码
     */
    String getErrorCode();

    /**
     * 获取错误提示信息
     *
     * @return 提示信息
     */
    String getMessage();

}
