/*
 * Declares string constants, one for each tracked user action. The actions cover navigation,
 * sharing, favourites, comments, copying, profile and login settings, the side menu, quizzes and
 * voting. There are no methods, and every value ends with the suffix "_2". All fields are
 * compile-time constants, so Java copies their values into the classes that use them, and changing
 * a value needs those classes to be recompiled.
 */
package cn.beldevan.juyouqu.utils;

/**
 * 动作类型
 *
 */
public class States {
	public static final String NAVIGATION_PICS = "navigation_pics_2";//图片
	public static final String NAVIGATION_QIUSHI = "navigation_qiushi_2";//糗事
	public static final String NAVIGATION_WORDS = "navigation_words_2";//段子
	public static final String GETIN_SIDESLIP = "getin_sideslip_2";//点击伸出侧滑窗口
	public static final String NAVIGATION_FAV = "navigation_fav_2";//点击整个列表中的收藏入口
	public static final String NAVIGATION_FAV_BAR = "navigation_fav_bar_2";//点击详细页的收藏
	public static final String FAV_TEN = "fav_ten_2";//收藏提醒问一问
	public static final String NAVIGATION_SHARE = "navigation_share_2";//点击详细页的分享
	public static final String SHARE_FAV_BAR = "share_fav_bar_2";//点击分享内容上方的分享
	public static final String SHARE_MB = "share_mb_2";//点击分享给面包好友
	public static final String SHARE_FRI = "share_fri_2";//点击分享给微信好友
	/**
	 * This value uses mixed case ("Qz"). Wherever it is compared as a string, it must be matched
	 * with that exact spelling.
	 */
	public static final String SHARE_QZ = "share_Qz_2";//点击分享给微信朋友圈
	public static final String SHARE_TEN = "share_ten_2";//分享给问一问
	public static final String NAVIGATION_COMMENT = "navigation_comment_2";//点击整个列表中的评论
	public static final String NAVIGATION_COMMENT_S = "navigation_comment_s_2";//点击整个评论界面中评论
	public static final String COMMENT_FAV_BAR = "comment_fav_bar_2";//点击详细界面评论
	public static final String COMMENT_TEN = "comment_ten_2";//点击评论->问一问
	public static final String NAVIGATION_COPY = "navigation_copy_2";//点击整个列表中复制
	public static final String COPY_FAV_BAR = "copy_fav_bar_2";//点击详细页的复制
	public static final String COPY_TEN = "copy_ten_2";//详细页复制问一问
	public static final String GENDER_MALE = "gender_male_2";//点击设置性别为男
	public static final String GENDER_FEMALE = "gender_female_2";//点击设置性别为女
	public static final String UI_SET_NICK = "ui_set_nick_2";//点击设置昵称
	public static final String SIDESLIP_SET_NICK = "sideslip_set_nick_2";//设置昵称
	/**
	 * This and the next two QQ-related values keep an upper-case "QQ", unlike most lower-case
	 * values.
	 */
	public static final String UI_SET_LOGINQQ = "ui_set_loginQQ_2";//点击侧滑登录界面登陆qq
	public static final String SIDESLIP_SET_LOGINQQ = "sideslip_set_loginQQ_2";//点击完成qq登录
	public static final String UI_LOGOUTQQ = "ui_logoutQQ_2";//点击登出			
	/**
	 * The field and its value both use the spelling "sidesklip", as does SIDESKLIP_BACK. Code
	 * looking the key up must use that spelling, not "sideslip".
	 */
	public static final String SIDESKLIP_SLIP = "sidesklip_slip_2";//点击侧滑
	public static final String SIDESLIP_FAV_BAR = "sideslip_fav_bar_2";//点击收藏导航
	public static final String SIDESLIP_WORDS = "sideslip_words_2";//点击段子导航
	public static final String SIDESLIP_QIUSHI = "sideslip_qiushi_2";//点击糗事导航
	public static final String SIDESLIP_PICS = "sideslip_pics_2";//点击妹子导航
	public static final String PRESS_TEN = "press_ten_2";//进入问一问
	public static final String TEST_CHOOSE = "test_choose_2";//进入问答页
	/**
	 * TEST_RESULT and GUESS_RESULT have the same description but distinct values, so they stay
	 * separate actions.
	 */
	public static final String TEST_RESULT = "test_result_2";//查看结果
	public static final String GUESS_SUBMIT = "guess_submit_2";//提交问卷
	public static final String GUESS_RESULT = "guess_result_2";//查看结果
	public static final String SIDESKLIP_BACK = "sidesklip_back_2";//压侧滑
	/**
	 * SLIP_USER and CLICK_USER describe the same avatar tap but hold different values.
	 */
	public static final String SLIP_USER = "slip_user_2";//侧滑中点头像
	public static final String CANCEL_FAV_TEN = "cancel_fav_ten_2";//提醒收藏取消
	public static final String CANCEL_NAVIGATION_FAV = "cancel_navigation_fav_2";//整个列表的取消收藏
	public static final String CANCEL_FAV_FAV_BAR = "cancel_fav_fav_bar_2";//详细页的取消收藏
	public static final String FIRST_SCROLL = "first_scroll_2";//首次滑动
	public static final String CLICK_DING = "click_ding_2";//点icon顶一个
	public static final String CLICK_CAI = "click_cai_2";//点icon踩一个
	public static final String CLICK_ADDCOMMENT = "click_addcomment_2";//点发布评论
	public static final String CLICK_TENTOONE = "click_tentoone_2";//点从问一问界面进入主界面问一问
	public static final String CLICK_MORE = "click_more_2";//点查看更多按钮
	public static final String CLICK_USER = "click_user_2";//点击侧滑中点头像
}
