/*
 * Holds the app's fixed server endpoints and local storage paths as constants. Every endpoint is
 * built by appending a path to SERVER_URL, so changing that one value moves all requests to
 * another server. Callers read these fields directly and often append their own query values to
 * them. The two video paths are computed once, when the class is first loaded, from the external
 * storage directory reported at that moment.
 */
package com.talvavel.global;

import android.os.Environment;

/**
 * Holds only static constants and has no methods or instance state.
 */
public class GlobalContants {
	/**
	 * 服务器网址
	 */
	public static final String SERVER_URL = "http://app-server.example/";
	/**
	 * 登录
	 */
	public static final String LOGIN_URL = SERVER_URL + "Login";
	/**
	 * 注册
	 */
	public static final String VERIFICATION_URL = SERVER_URL + "servlet/PhoneRegisterServlet";

	
	
	/**
	 * Several URLs below end in "=", "&" or "?", so callers must append the rest of the query. For
	 * example, MYRANK_URL + a date string gives "...allusersdayCalCheck&date=" followed by that
	 * date, and EVERYDAYSIGN_URL + a username completes its username parameter. URLs with a fixed
	 * "type=" value select the server operation by that parameter alone. UPDATELOATION_URL and
	 * FEEDBACK_URL carry no query, so any parameters travel in the request itself. GUIDEVIDEO_PATH
	 * and VISTAVIDEO_PATH end in "/", so a file name can be appended directly.
	 */
	public static final String PERSONAL_INFO_URL = SERVER_URL + "PersonalInfoCheckOut";
	// 排行榜排名
	public static final String RANKVIEW_URL = SERVER_URL + "Rank/Rank2.html?";
	// 数据提交地址
	public static final String TRAIN_DATA_INSERT_URL = SERVER_URL + "RankServlet";
	// 获取当天卡路里数据
	public static final String TODAYCAL_URL = SERVER_URL + "RankServlet?type=getdaycal";
	// 排行榜数据
	public static final String MYRANK_URL = SERVER_URL + "RankServlet?type=allusersdayCalCheck&date=";
	// 提交个人资料
	public static final String SUBMIT_PERSONNALINFO = SERVER_URL + "PersonalInfo";

	// 活动
	public static final String ACTIVITY_URL = SERVER_URL + "example199/21dayactivity.html?";
	// 社区
	public static final String COMMUNITY_URL = SERVER_URL + "operation/healthreport/healthreport.html?";
	// 历史记录
	public static final String HISTORYRECORD_URL = SERVER_URL + "test/jquerymobile.html";
	// 签到-获取签到数据
	public static final String EVERYDAYSIGN_URL = SERVER_URL + "servlet/signinServlet?type=getdata&username=";
	// 签到-进行签到
	public static final String SIGN_EVERYDAY_URL = SERVER_URL + "servlet/signinServlet?type=signin&username=";
	// 优惠券-请求优惠券
	public static final String COUPON_URL = SERVER_URL + "servlet/PlanTrainServlet?type=couponinfo";
	// 奖品-用来获取当前奖品信息
	public static final String AWARD_URL = SERVER_URL + "servlet/PlanTrainServlet?type=awardinfo";
	// 获得奖品
	public static final String REWEED_URL = SERVER_URL + "servlet/PlanTrainServlet?type=getaward&";
	// 获取全部计划信息
	public static final String PLANINFO_URL = SERVER_URL + "servlet/PlanTrainServlet?type=getAllOfPlanInfo";
	// 获取幸运号码
	public static final String WINNING_NUMBER_URL = SERVER_URL + "servlet/PlanTrainServlet?type=num";
	// 抽奖
	public static final String LOTTERY_URL = SERVER_URL + "servlet/PlanTrainServlet?type=getprize";
	// 运动数据
	public static final String SPORTINFO_URL = SERVER_URL + "RankServlet?type=gettotaldata&username=";
	// 获取物流
	public static final String LOGISTIC_URL = SERVER_URL + "servlet/PlanTrainServlet?type=logisticsInfo&id=";
	// 用头像地址拼接的url，用来发送头像路径等参数，获取图片
	public static final String GETHEAD_URL = SERVER_URL + "servlet/HeadPictureServlet?type=getimg";
	// 提交反馈意见的接口
	public static final String FEEDBACK_URL = SERVER_URL + "servlet/feedback";
	// 头像更新的接口
	public static final String POSTHEAD_URL = SERVER_URL + "servlet/HeadPictureServlet?type=insertheadpicture";
	// 提交定制计划
	public static final String CUSTOMIZATION_URL = SERVER_URL + "servlet/PlanTrainServlet?type=joinplan&planID=";
	// 终止计划
	public static final String ENDPLAN_URL = SERVER_URL + "servlet/PlanTrainServlet?type=giveup";
	// 判断是否可以领取奖品
	public static final String ISRESEED_URL = SERVER_URL + "servlet/PlanTrainServlet?type=ifcangetprize&id=";
	//虚拟场景视频更新接口
	public static final String STREETVIEWVIDEOINFO_URL = SERVER_URL + "servlet/vistaVideoServlet?type=getlist";
	//指导视频接口
	public static final String GUIDEVIDEOINFO_URL = SERVER_URL + "servlet/guidanceVideoServlet?type=getlist";
	//加载更多公司的接口
	public static final String VISTACOMPANY_URL = SERVER_URL + "servlet/vistaVideoServlet?type=getcompanyinfo&id=";
	//定位上传接口
	public static final String UPDATELOATION_URL = SERVER_URL + "servlet/vistaVideoServlet";
	//加入房间接口
	public static final String ACCESSROOM_URL= SERVER_URL + "servlet/vistaVideoServlet?type=joinroom&id=";
	
	
	
	/**指导视频的保存路径**/
	public static final String GUIDEVIDEO_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/runrunfast/guidevideo/";
	/**虚拟场景视频的保存路径**/
	public static final String VISTAVIDEO_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/runrunfast/vistavideo/";
}
