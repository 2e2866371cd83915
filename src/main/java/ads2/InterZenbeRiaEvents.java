/*
 * String names for the page-initialisation and feedback-click report events.
 */
package ads2;

public interface InterZenbeRiaEvents {
    String INTER_ZENBERIA = "inter_zenberia";
    // 页面初始化
    String PAGE_INIT = "page_init";
    // 点击反馈按钮
    String FEEDBACK_CLICK = "feedback_click";
}
