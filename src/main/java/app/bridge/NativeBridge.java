package app.bridge;

/**
 * Surface that the web page drives through the action handlers; each call comes from a handler
 * after it has parsed the page's JSON payload.
 */
public interface NativeBridge {
    /**
     * 显示弹窗
     */
    void showAlert(String title, String message, String ok, String cancel);

    /**
     * 设置当前tab
     * @param tabIndex tab索引
     */
    void setTabIndex(int tabIndex);

    /**
     * 设置标题
     */
    void setTitleBar(int hide, String title);

    /**
     * 设置左侧按钮
     */
    void setLeftButton(BarItem barItem);

    /**
     * 打开页面
     */
    void openPage(String url, String title, String params, boolean finish);

    /**
     * 添加快捷方式
     */
    void addShortcut(String action, String title, String iconUrl, String params);

    /**
     * 设置右侧按钮
     */
    void setRightButton(BarItem barItem);

    /**
     * 下拉刷新设置
     * @param open 是否开启
     * @param callback 刷新回调的方法
     */
    void setDropDownRefresh(int open, String callback, int disableOnReturn);

    /**
     * 显示toast
     */
    void showToast(String message, int delay);

    /**
     * 显示loading
     */
    void setLoading(boolean show);

}
