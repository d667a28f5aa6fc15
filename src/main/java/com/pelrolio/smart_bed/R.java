package com.pelrolio.smart_bed;

public final class R {

    /**
     * 资源属性
     */
    public static final class attr {
        //控件线条颜色属性（用于自定义控件）
        public static int lineColor = 2130903739;
        //脊椎线条颜色属性（用于自定义控件）
        public static int spineLineColor = 2130904029;
        private attr() {
        }
    }

    /**
     * 颜色值
     */
    public static final class color {
        //黑色
        public static int black = 2131034145;
        //蓝色
        public static int blue_color = 2131034146;
        //亮红色
        public static int bright_red = 2131034153;
        //55透明亮红色
        public static int fifty_five_bright_red = 2131034206;
        //55透明字体颜色
        public static int fifty_five_font_color = 2131034207;
        //55透明白色
        public static int fifty_five_white = 2131034208;
        //53透明字体颜色
        public static int fifty_three_font_color = 2131034209;
        //52透明字体颜色
        public static int fifty_two_font_color = 2131034210;
        //5%透明度的海军蓝
        public static int five_navy_blue = 2131034211;
        //字体颜色
        public static int font_color = 2131034212;
        //灰色
        public static int gray = 2131034215;
        //灰蓝色
        public static int grayish_blue = 2131034216;
        //50%透明度黑色
        public static int half_transparent = 2131034217;
        //亮灰色
        public static int light_gray = 2131034220;
        //线条颜色
        public static int line = 2131034221;
        //石板蓝
        public static int slate_blue = 2131034892;
        //脊椎颜色
        public static int spine_color = 2131034893;
        //脊椎默认颜色
        public static int spine_default_color = 2131034894;
        //主题色
        public static int theme_color = 2131034901;
        //30%透明度的黑色
        public static int thirty_black = 2131034902;
        //30%透明度的浅灰色
        public static int thirty_light_gray = 2131034903;
        //30%透明度的海军蓝
        public static int thirty_navy_blue = 2131034904;
        //30%透明度的主题色
        public static int thirty_percent_theme_color = 2131034905;
        //30%透明度白色
        public static int thirty_white = 2131034906;
        //20%透明度的黑色
        public static int twenty_black = 2131034909;
        //20%透明度白色
        public static int twenty_white = 2131034910;
        //极淡灰色
        public static int very_light_gray = 2131034911;
        //白色
        public static int white = 2131034912;
        private color() {
        }
    }

    /**
     * 本地图形
     */
    public static final class drawable {
        //蓝色圆角背景
        public static int blue_round_bg = 2131165306;
        //默认按钮状态选重器
        public static int btn_selector = 2131165315;
        //圆点图形（红色）
        public static int circle_red_shape = 2131165316;
        //圆点图形
        public static int circle_shape = 2131165317;
        //圆点图形（渲染状态）
        public static int circle_shape_rendering = 2131165318;
        //自定义进度条
        public static int custom_progress = 2131165319;
        //圆角背景（弹窗）
        public static int dialog_round_bg = 2131165325;
        //灰色圆角背景
        public static int gray_round_bg = 2131165326;
        //灰蓝色圆角背景
        public static int grayish_blue_round_bg = 2131165327;
        //灰色圆角背景
        public static int grey_round_bg = 2131165328;
        //开机logo
        public static int ic_boot_logo = 2131165330;
        //应用图标背景
        public static int ic_launcher_background = 2131165340;
        //应用图标前景
        public static int ic_launcher_foreground = 2131165341;
        //logo
        public static int ic_logo = 2131165342;
        //自定义 splash界面视图层
        public static int layer_splash = 2131165352;
        //海军蓝圆角背景
        public static int navy_round_bg = 2131165412;
        //圆角矩形
        public static int rounded_stroke = 2131165426;
        //短信验证码发送按钮背景
        public static int sms_round_bg = 2131165427;
        //开关蓝色圆角背景
        public static int switch_blue_round_bg = 2131165428;
        //开关按钮背景
        public static int switch_thumb_color = 2131165429;
        //开关按钮白色圆角背景
        public static int switch_white_round_bg = 2131165430;
        //顶部圆角背景
        public static int top_round_bg = 2131165434;
        //透明圆角背景
        public static int transparent_round_bg = 2131165435;
        //虚线视图
        public static int vertical_dashed_line = 2131165436;
        //白色圆角背景
        public static int white_round_bg = 2131165437;
        private drawable() {
        }
    }

    /**
     * 控件id
     */
    public static final class id {
        //微调图片
        public static int aiv_adaptive_adjust_image = 2131230791;
        //自适应床
        public static int aiv_adaptive_bed = 2131230792;
        //自适应引导图片
        public static int aiv_adaptive_guide_image = 2131230793;
        //自适应结果箭头
        public static int aiv_adaptive_result_arrow = 2131230794;
        //自适应结果
        public static int aiv_adaptive_result_image = 2131230795;
        //评估上传图片
        public static int aiv_assessment_image = 2131230796;
        //背部照片
        public static int aiv_back_photo = 2131230797;
        //床状态图片
        public static int aiv_bed_status_image = 2131230798;
        //摄像头拍照拍摄按钮
        public static int aiv_camera_take_photo = 2131230799;
        //反馈创建附件
        public static int aiv_feedback_create_appendix_image = 2131230800;
        //浮动背景
        public static int aiv_float_bg = 2131230801;
        //浮动运行背景
        public static int aiv_float_running_bg = 2131230802;
        //前面照片
        public static int aiv_front_photo = 2131230803;
        //仰靠照片
        public static int aiv_lean_back_photo = 2131230804;
        //左侧照片
        public static int aiv_left_side_photo = 2131230805;
        //手动自适应床
        public static int aiv_manual_adaptive_bed_image = 2131230806;
        //手动自适应
        public static int aiv_manual_adaptive_image = 2131230807;
        //普通床
        public static int aiv_normal_bed = 2131230808;
        //自适应渲染第5步骤
        public static int aiv_rendering_five = 2131230809;
        //自适应渲染第4步骤
        public static int aiv_rendering_four = 2131230810;
        //自适应渲染第1步骤
        public static int aiv_rendering_one = 2131230811;
        //自适应渲染第3步骤
        public static int aiv_rendering_three = 2131230812;
        //自适应渲染第2步骤
        public static int aiv_rendering_two = 2131230813;
        //评估底部箭头
        public static int aiv_report_bottom_arrow = 2131230814;
        //右侧照片
        public static int aiv_right_side_photo = 2131230815;
        //解决方案计划
        public static int aiv_solution_plan_image = 2131230816;
        //浮动声音背景
        public static int aiv_voice_bg = 2131230817;
        //欢迎页面欢迎图片
        public static int aiv_welcome_image = 2131230818;
        //摄像头背部
        public static int atv_back_text = 2131230831;
        //摄像头正面
        public static int atv_front_text = 2131230832;
        //摄像头仰靠
        public static int atv_lean_back_text = 2131230833;
        //摄像头左侧
        public static int atv_left_side_text = 2131230834;
        //摄像头右侧
        public static int atv_right_side_text = 2131230835;
        //取消账号
        public static int cb_agree_cancel_account = 2131230856;
        //同意复选框
        public static int cb_login_terms = 2131230857;
        //同意用户协议
        public static int cb_terms_use = 2131230858;
        //浮动
        public static int ccv_float = 2131230859;
        //肌肉
        public static int ccv_muscle = 2131230860;
        //标签管理
        public static int ccv_tag_manage = 2131230861;
        //腰肌
        public static int ccv_waist = 2131230862;
        //密码
        public static int civ_account_pwd = 2131230875;
        //自定义自适应
        public static int civ_adaptive = 2131230876;
        //自适应选项
        public static int civ_adaptive_item = 2131230877;
        //自定义自适应选项
        public static int civ_custom_adaptive_item = 2131230878;
        //定制解决方案
        public static int civ_customized_solution = 2131230879;
        //设备软件版本
        public static int civ_dev_firmware_version = 2131230880;
        //设备MAC
        public static int civ_dev_mac = 2131230881;
        //设备型号
        public static int civ_dev_model = 2131230882;
        //设备名称
        public static int civ_dev_name = 2131230883;
        //设备存储大小
        public static int civ_dev_storage = 2131230884;
        //反馈信箱
        public static int civ_feedback_email = 2131230885;
        //反馈微信
        public static int civ_feedback_wechat = 2131230886;
        //浮动音乐
        public static int civ_float_music = 2131230887;
        //心率
        public static int civ_heart_rate = 2131230888;
        //指示灯
        public static int civ_indicator_light = 2131230889;
        //我的-关于
        public static int civ_mine_about = 2131230890;
        //我的-账号
        public static int civ_mine_account = 2131230891;
        //我的-帮助反馈
        public static int civ_mine_help_feedback = 2131230892;
        //我的-指示灯
        public static int civ_mine_indicator_light = 2131230893;
        //我的- 位置
        public static int civ_mine_location = 2131230894;
        //我的- 网络
        public static int civ_mine_network = 2131230895;
        //我的-隐私政策
        public static int civ_mine_privacy = 2131230896;
        //我的-SDK列表
        public static int civ_mine_sdk = 2131230897;
        //我的- 软硬度
        public static int civ_mine_softness_hardness = 2131230898;
        //我的 - 版本
        public static int civ_mine_version = 2131230899;
        //我的 - 语音
        public static int civ_mine_voice = 2131230900;
        //枕头高度
        public static int civ_pillow_high_item = 2131230901;
        //姿势评估
        public static int civ_postural_assessment = 2131230902;
        //隐私条款
        public static int civ_privacy_policy = 2131230903;
        //宁静躺姿体验
        public static int civ_quiet_lying_experience = 2131230904;
        //评估报告-其他问题描述
        public static int civ_report_option_injury_question = 2131230905;
        //评估报告-其它姿势评估
        public static int civ_report_option_postural_assessment = 2131230906;
        //评估报告-第四个答案
        public static int civ_report_question_four = 2131230907;
        //评估报告-第一个答案
        public static int civ_report_question_one = 2131230908;
        //评估报告-第三个答案
        public static int civ_report_question_three = 2131230909;
        //评估报告-第二个答案
        public static int civ_report_question_two = 2131230910;
        //呼吸频率
        public static int civ_respiratory_rate = 2131230911;
        //睡眠周期
        public static int civ_sleep_cycle = 2131230912;
        //睡眠检测
        public static int civ_sleep_monitoring = 2131230913;
        //睡眠质量评估
        public static int civ_sleep_quality_assessment = 2131230914;
        //评估报告-是否扭伤问题
        public static int civ_strain_injury_question = 2131230915;
        //系统权限管理
        public static int civ_sys_permission_manage = 2131230916;
        //用户协议
        public static int civ_user_agreement = 2131230917;
        //用户条款
        public static int civ_user_terms = 2131230918;
        //语音命令
        public static int civ_voice_switch = 2131230919;
        //高位腰托
        public static int civ_waist_traction_high = 2131230920;
        //较高位腰托
        public static int civ_waist_traction_higher = 2131230921;
        //低位腰拖
        public static int civ_waist_traction_low = 2131230922;
        //中位腰拖
        public static int civ_waist_traction_mid = 2131230923;
        //自适应调整布局
        public static int cl_adaptive_adjust_layout = 2131230924;
        //床状态布局
        public static int cl_bed_status_layout = 2131230925;
        //容器布局
        public static int cl_container_layout = 2131230926;
        //自适应-平躺点
        public static int cv_adaptive_lying_point = 2131230949;
        //自适应-图标一
        public static int cv_adaptive_one = 2131230950;
        //自适应-侧卧点
        public static int cv_adaptive_side_point = 2131230951;
        //自适应-图标三
        public static int cv_adaptive_three = 2131230952;
        //自适应-图标二
        public static int cv_adaptive_two = 2131230953;
        //硬
        public static int cv_bed_harder = 2131230954;
        //很硬
        public static int cv_bed_hardest = 2131230955;
        //适中
        public static int cv_bed_soft_mid = 2131230956;
        //软
        public static int cv_bed_softer = 2131230957;
        //很软
        public static int cv_bed_softest = 2131230958;
        //手动自适应滚筒
        public static int dlv_manual_adaptive_view = 2131230979;
        //手动自适应滚筒（加载布局中）
        public static int dlv_manual_adaptive_view_default = 2131230980;
        //编辑床名称
        public static int ed_modify_bed_name = 2131230994;
        //编辑床地址
        public static int ed_modify_bed_regin = 2131230995;
        //编辑用户名称
        public static int ed_modify_user_name = 2131230996;
        //年龄
        public static int et_body_age = 2131231007;
        //身高
        public static int et_body_height = 2131231008;
        //脖子宽度
        public static int et_body_neck_width = 2131231009;
        //肩宽
        public static int et_body_shoulder_width = 2131231010;
        //体重
        public static int et_body_weight = 2131231011;
        //连接Wi-Fi名
        public static int et_config_wifi_name = 2131231012;
        //连接Wi-Fi密码
        public static int et_config_wifi_pwd = 2131231013;
        //反馈联系方式
        public static int et_feedback_create_contact = 2131231014;
        //反馈创建详情
        public static int et_feedback_create_info_detail = 2131231015;
        //注销账号验证短信验证码
        public static int et_logout_sms_code_five = 2131231016;
        //注销账号验证短信验证码
        public static int et_logout_sms_code_four = 2131231017;
        //注销账号验证短信验证码
        public static int et_logout_sms_code_one = 2131231018;
        //注销账号验证短信验证码
        public static int et_logout_sms_code_six = 2131231019;
        //注销账号验证短信验证码
        public static int et_logout_sms_code_three = 2131231020;
        //注销账号验证短信验证码
        public static int et_logout_sms_code_two = 2131231021;
        //电话号码
        public static int et_phone_number = 2131231022;
        //短信验证码
        public static int et_sms_code_and_pwd = 2131231023;
        //自适应容器布局
        public static int ff_adaptive_container_layout = 2131231028;
        //第一次使用说明
        public static int fl_first_user_instructions = 2131231039;
        //加载显示自适应模型布局
        public static int fl_loading_build_adaptive_model_layout = 2131231040;
        //未绑定设备布局
        public static int fl_no_bind_device = 2131231041;
        //姿势评估-后面
        public static int fl_postural_assessment_back = 2131231042;
        //姿势评估-正面
        public static int fl_postural_assessment_front = 2131231043;
        //姿势评估-仰靠
        public static int fl_postural_assessment_lean_back = 2131231044;
        //姿势评估-左侧
        public static int fl_postural_assessment_left_side = 2131231045;
        //姿势评估-右侧
        public static int fl_postural_assessment_right_side = 2131231046;
        //报告状态
        public static int fl_report_status = 2131231047;
        //启动开屏Splash页面
        public static int fl_splash_layout = 2131231048;
        //Web加载网页布局
        public static int fl_web_pressure_container = 2131231049;
        //Web标题栏
        public static int fl_web_title_container = 2131231050;
        //自定义自适应完成组
        public static int group_adaptive_complete = 2131231062;
        //自适应床对比布局
        public static int include_adaptive_bed_contrast_layout = 2131231080;
        //膝盖气囊
        public static int include_knee_air_bag = 2131231081;
        //拉伸提示
        public static int include_traction_tip = 2131231082;
        //卡片控制图片
        public static int iv_card_control_icon = 2131231090;
        //复杂图片
        public static int iv_complex_icon = 2131231091;
        //设备图片
        public static int iv_dev_icon = 2131231092;
        //导航床
        public static int iv_ng_bed = 2131231093;
        //导航我的
        public static int iv_ng_mine = 2131231094;
        //导航报告
        public static int iv_ng_repo = 2131231095;
        //上一天图标
        public static int iv_repo_last_day = 2131231097;
        //下一天图标
        public static int iv_repo_next_day = 2131231098;
        //配对床图标
        public static int iv_pair_bed_icon = 2131231096;
        //搜索床图标
        public static int iv_search_bed_icon = 2131231099;
        //搜索设备图标
        public static int iv_search_dev_icon = 2131231100;
        //床布局
        public static int layout_bed = 2131231105;
        //开机布局
        public static int layout_boot = 2131231106;
        //卡片布局
        public static int layout_card_control = 2131231107;
        //复杂布局
        public static int layout_complex = 2131231108;
        //配置布局
        public static int layout_config = 2131231109;
        //配置容器布局
        public static int layout_config_container = 2131231110;
        //肌肉首次使用布局
        public static int layout_first_use_muscle = 2131231111;
        //拉力首次使用布局
        public static int layout_first_use_traction = 2131231112;
        //登录布局
        public static int layout_login = 2131231113;
        //主界面布局
        public static int layout_main = 2131231114;
        //肌肉布局
        public static int layout_muscle = 2131231115;
        //导航布局
        public static int layout_navigation = 2131231116;
        //配对设备布局
        public static int layout_pair_dev = 2131231117;
        //搜索设备布局
        public static int layout_search_dev = 2131231118;
        //用户协议布局
        public static int layout_terms_use = 2131231119;
        //提示框布局
        public static int layout_tip = 2131231120;
        //标题栏
        public static int layout_title = 2131231121;
        //拉力布局
        public static int layout_traction = 2131231122;
        //wifi 名字布局
        public static int layout_wifi_name = 2131231123;
        //自适应调整完成线条
        public static int line_view_adaptive_adjust_head = 2131231129;
        //自适应引导布局
        public static int ll_adaptive_guide = 2131231133;
        //自适应模型标题栏
        public static int ll_adjust_layout = 2131231134;
        //自定义自适应
        public static int ll_custom_adaptive_layout = 2131231135;
        //体验自适应布局
        public static int ll_exp_adaptive_guide_layout = 2131231136;
        //水平滚动自适应布局
        public static int ll_horizontal_scroll_adaptive_parts_layout = 2131231137;
        //修改设备名字地址
        public static int ll_modify_dev_name_layout = 2131231138;
        //配置进度
        public static int lpv_config_process = 2131231139;
        //主界面Id
        public static int main = 2131231141;
        //卡片切换
        public static int ms_complex_switch = 2131231177;
        //浮动进度
        public static int pb_float_progress = 2131231249;
        //状态加载
        public static int pb_focus_question_loading = 2131231250;
        //姿势评估 - 后面
        public static int pb_postural_assessment_back = 2131231251;
        //姿势评估 - 正面
        public static int pb_postural_assessment_front = 2131231252;
        //姿势评估 - 仰靠
        public static int pb_postural_assessment_lean_back = 2131231253;
        //姿势评估 - 左面
        public static int pb_postural_assessment_left_side = 2131231254;
        //姿势评估 - 右面
        public static int pb_postural_assessment_right_side = 2131231255;
        //选择床侧
        public static int rb_select_bed = 2131231266;
        //摄像头拍照布局
        public static int rl_camera_take_photo_layout = 2131231274;
        //选择床布局
        public static int rl_select_bed_layout = 2131231275;
        //开关左
        public static int rl_switch_left_layout = 2131231276;
        //开关右
        public static int rl_switch_right_layout = 2131231277;
        //切割层
        public static int rll_cut_layer = 2131231278;
        //评估列表
        public static int rv_assessment_list = 2131231281;
        //评估报告列表
        public static int rv_create_assessment_report_list = 2131231282;
        //设备绑定列表
        public static int rv_dev_bind_list = 2131231283;
        //体验自适应列表
        public static int rv_experience_adaptive_list = 2131231284;
        //反馈列表
        public static int rv_feedback_list = 2131231285;
        //手动自适应结果列表
        public static int rv_manual_adaptive_result_list = 2131231286;
        //报告描述列表
        public static int rv_report_describe = 2131231287;
        //搜索列表
        public static int rv_search_list = 2131231288;
        //方案计划列表
        public static int rv_solution_plan_list = 2131231289;
        //系统权限列表
        public static int rv_sys_permission_list = 2131231290;
        //标记历史列表
        public static int rv_tag_history_list = 2131231291;
        //标记列表
        public static int rv_tag_list = 2131231292;
        //Wi-Fi列表
        public static int rv_wifi_list = 2131231293;
        //选择
        public static int scv_choose = 2131231304;
        //选择床
        public static int scv_choose_bed = 2131231305;
        //手动自适应选择
        public static int scv_manual_adaptive_choose = 2131231306;
        //手动自适应结果选择
        public static int scv_manual_adaptive_result_choose = 2131231307;
        //解决方案选择姿势
        public static int scv_solution_choose_postural = 2131231308;
        //解决方案选择UI
        public static int scv_solution_choose_ui = 2131231309;
        //我的头部图片
        public static int siv_mine_head_img = 2131231330;
        //修改用户头像
        public static int siv_modify_user_head_img = 2131231331;
        //脊椎视图虚线
        public static int spine_curve_dashed_line_view = 2131231342;
        //脊椎视图（体验）虚线
        public static int spine_curve_experience_dashed_line_view = 2131231343;
        //身体基础滚动视图
        public static int sv_body_basic_scroll = 2131231365;
        //刷新布局
        public static int swipe_refresh = 2131231366;
        //Web刷新布局
        public static int swipe_web_refresh = 2131231367;
        //关于设备标题
        public static int tsv_about_dev_title = 2131231417;
        //账号
        public static int tsv_account = 2131231418;
        //自适应状态提示
        public static int tsv_adaptive_status_tip = 2131231419;
        //评估报告标题
        public static int tsv_assessment_report_title = 2131231420;
        //床连接状态提示
        public static int tsv_bed_connect_status_tip = 2131231421;
        //拍照标题
        public static int tsv_camera_title = 2131231422;
        //注销账号
        public static int tsv_cancel_account = 2131231423;
        //配置标题
        public static int tsv_config_title = 2131231424;
        //控制自适应
        public static int tsv_control_adaptive_title = 2131231425;
        //反馈创建标题
        public static int tsv_feedback_create_title = 2131231426;
        //反馈详情标题
        public static int tsv_feedback_detail_title = 2131231427;
        //反馈标题
        public static int tsv_feedback_title = 2131231428;
        //指示灯
        public static int tsv_indicator_light = 2131231429;
        //登出验证标题
        public static int tsv_logout_verification_title = 2131231430;
        //手动自适应描述
        public static int tsv_manual_adaptive_desc = 2131231431;
        //手动自适应结果标题
        public static int tsv_manual_adaptive_result_title = 2131231432;
        //手动自适应标题
        public static int tsv_manual_adaptive_title = 2131231433;
        //我的标题
        public static int tsv_mine_tip = 2131231434;
        //肌肉放松标题
        public static int tsv_muscle_relief_title = 2131231435;
        //肌肉提示
        public static int tsv_muscle_tip = 2131231436;
        //姿势评估标题
        public static int tsv_postural_assessment_title = 2131231437;
        //隐私管理标题
        public static int tsv_privacy_manage_title = 2131231438;
        //选择提示
        public static int tsv_select_tip = 2131231439;
        //睡眠数据描述标题
        public static int tsv_sleep_description_title = 2131231440;
        //系统权限管理标题
        public static int tsv_sys_permission_manage_title = 2131231441;
        //标签历史管理
        public static int tsv_tag_history_manager = 2131231442;
        //标签管理
        public static int tsv_tag_manager = 2131231443;
        //声音标题
        public static int tsv_voice_title = 2131231444;
        //腰部疼痛放松标题
        public static int tsv_waist_pain_relief_title = 2131231445;
        //腰部提示
        public static int tsv_waist_tip = 2131231446;
        //调整动作文本
        public static int tv_adaptive_adjust_action_text = 2131231447;
        //自适应床
        public static int tv_adaptive_bed = 2131231448;
        //自适应引导
        public static int tv_adaptive_guide = 2131231449;
        //自适应模型标题
        public static int tv_adaptive_model_title = 2131231450;
        //自适应结果部分
        public static int tv_adaptive_result_part = 2131231451;
        //自适应结果原始值
        public static int tv_adaptive_result_raw_value = 2131231452;
        //自适应结果目标值
        public static int tv_adaptive_result_target_value = 2131231453;
        //自适应结果单位
        public static int tv_adaptive_result_unit = 2131231454;
        //自适应跳过
        public static int tv_adaptive_skip = 2131231455;
        //自适应开始
        public static int tv_adaptive_start = 2131231456;
        //自适应提交
        public static int tv_adaptive_submit = 2131231457;
        //自适应提示
        public static int tv_adaptive_tip = 2131231458;
        //自适应标题
        public static int tv_adaptive_title = 2131231459;
        //添加设备
        public static int tv_add_dev = 2131231460;
        //调整动作标题
        public static int tv_adjust_action_title = 2131231461;
        //调整部分
        public static int tv_adjust_parts = 2131231462;
        //气囊三
        public static int tv_air_bag_three = 2131231463;
        //评估全部折叠
        public static int tv_assessment_collapse_all = 2131231464;
        //评估报告标题
        public static int tv_assessment_report_title = 2131231465;
        //评估标签列表F
        public static int tv_assessment_tag_listF = 2131231466;
        //床调整
        public static int tv_bed_adjust = 2131231467;
        //床背部
        public static int tv_bed_back = 2131231468;
        //床屁股
        public static int tv_bed_buttocks = 2131231469;
        //床硬
        public static int tv_bed_harder = 2131231470;
        //床最硬
        public static int tv_bed_hardest = 2131231471;
        //床头部
        public static int tv_bed_head = 2131231472;
        //床腿
        public static int tv_bed_legs = 2131231473;
        //低位床腰部
        public static int tv_bed_lower_waist = 2131231474;
        //床适中
        public static int tv_bed_moderate = 2131231475;
        //床部件状态
        public static int tv_bed_parts_status = 2131231476;
        //床位置信息
        public static int tv_bed_position_info = 2131231477;
        //床姿势状态
        public static int tv_bed_posture_status = 2131231478;
        //床肩膀
        public static int tv_bed_shoulders = 2131231479;
        //床软
        public static int tv_bed_softer = 2131231480;
        //床最软
        public static int tv_bed_softest = 2131231481;
        //床高位腰部
        public static int tv_bed_upper_waist = 2131231482;
        //身体报告小腿
        public static int tv_body_report_calf = 2131231483;
        //身体报告颈椎
        public static int tv_body_report_cervical_vertebra = 2131231484;
        //身体报告头部
        public static int tv_body_report_head = 2131231485;
        //身体报告膝盖
        public static int tv_body_report_knee = 2131231486;
        //身体报告腿
        public static int tv_body_report_leg = 2131231487;
        //身体报告颈部
        public static int tv_body_report_neck = 2131231488;
        //身体报告骨盆
        public static int tv_body_report_pelvis = 2131231489;
        //身体报告肩
        public static int tv_body_report_shoulder = 2131231490;
        //身体报告腰
        public static int tv_body_report_waist = 2131231491;
        //身体性别
        public static int tv_body_sex = 2131231492;
        //开始身体自定义
        public static int tv_body_start_custom = 2131231493;
        //身体对称
        public static int tv_body_symmetry = 2131231494;
        //启动名
        public static int tv_boot_name = 2131231495;
        //拍照预览文本框
        public static int tv_camera_preview = 2131231496;
        //拍照提示文本框
        public static int tv_camera_tip = 2131231497;
        //取消账号
        public static int tv_cancel_account = 2131231498;
        //卡片控制内容文本框
        public static int tv_card_control_content = 2131231499;
        //卡片控制标题文本框
        public static int tv_card_control_title = 2131231500;
        //组合信息文本框
        public static int tv_complex_info = 2131231501;
        //组合状态文本框
        public static int tv_complex_status = 2131231502;
        //组合标题文本框
        public static int tv_complex_title = 2131231503;
        //配置继续
        public static int tv_config_continue = 2131231504;
        //配置功能标题
        public static int tv_config_function_title = 2131231505;
        //配置跳过
        public static int tv_config_skip = 2131231506;
        //配置步骤状态
        public static int tv_config_step_status = 2131231507;
        //配置提示
        public static int tv_config_tip = 2131231508;
        //确认申请
        public static int tv_confirm_apply = 2131231509;
        //连接产品
        public static int tv_connect_product = 2131231510;
        //自定义自适应模板提示
        public static int tv_custom_adaptive_model_tip = 2131231511;
        //设备床位置
        public static int tv_dev_bed_location = 2131231512;
        //设备床名称
        public static int tv_dev_bed_name = 2131231513;
        //解除配对
        public static int tv_dev_unpair = 2131231514;
        //对话取消
        public static int tv_dialog_cancel = 2131231515;
        //选择照片相册
        public static int tv_dialog_choose_photo_album = 2131231516;
        //选择性别女性
        public static int tv_dialog_choose_sex_female = 2131231517;
        //选择性别男性
        public static int tv_dialog_choose_sex_male = 2131231518;
        //拍摄方式选择标题
        public static int tv_dialog_choose_shooting_method_title = 2131231519;
        //拍摄选择照片
        public static int tv_dialog_choose_take_photo = 2131231520;
        //对话确认
        public static int tv_dialog_confirm = 2131231521;
        //对话内容
        public static int tv_dialog_content = 2131231522;
        //对话加入
        public static int tv_dialog_join = 2131231523;
        //对话标题性别
        public static int tv_dialog_sex_title = 2131231524;
        //对话标题
        public static int tv_dialog_title = 2131231525;
        //对话Wi-Fi标题
        public static int tv_dialog_wifi_title = 2131231526;
        //40分钟
        public static int tv_duration_forty_minute = 2131231527;
        //四小时
        public static int tv_duration_four_hour = 2131231528;
        //1小时
        public static int tv_duration_one_hour = 2131231529;
        //持续到外睡眠
        public static int tv_duration_to_out_sleep = 2131231530;
        //20分钟
        public static int tv_duration_twenty_minute = 2131231531;
        //两小时
        public static int tv_duration_two_hour = 2131231532;
        //反馈连接
        public static int tv_feedback_connect = 2131231533;
        //反馈创建计数
        public static int tv_feedback_create_count = 2131231534;
        //反馈创建图片描述
        public static int tv_feedback_create_image_desc = 2131231535;
        //反馈Go
        public static int tv_feedback_go = 2131231536;
        //反馈信息详情
        public static int tv_feedback_info_detail = 2131231537;
        //反馈信息标题
        public static int tv_feedback_info_title = 2131231538;
        //反馈提交
        public static int tv_feedback_submit = 2131231539;
        //平床
        public static int tv_flat_bed = 2131231540;
        //浮动倒计时
        public static int tv_float_countdown = 2131231541;
        //浮动进度值
        public static int tv_float_progress_value = 2131231542;
        //浮动开始
        public static int tv_float_start = 2131231543;
        //浮动停止
        public static int tv_float_stop = 2131231544;
        //浮动标题提示
        public static int tv_float_title_hint = 2131231545;
        //关注问题报告标题
        public static int tv_focus_question_report_title = 2131231546;
        //关注问题提交
        public static int tv_focus_question_submit = 2131231547;
        //获取评估报告
        public static int tv_get_assessment_report = 2131231548;
        //去主页
        public static int tv_go_home_page = 2131231549;
        //膝盖气囊二
        public static int tv_knees_air_bag_two = 2131231550;
        //登录提交
        public static int tv_login_submit = 2131231551;
        //登录电话
        public static int tv_login_tel = 2131231552;
        //登录条款
        public static int tv_login_terms = 2131231553;
        //登录提示
        public static int tv_login_tip = 2131231554;
        //登录标题
        public static int tv_login_title = 2131231555;
        //注销
        public static int tv_logout = 2131231556;
        //注销短信验证码
        public static int tv_logout_sms_code = 2131231557;
        //注销短信验证码电话
        public static int tv_logout_sms_phone = 2131231558;
        //注销短信验证码计时器
        public static int tv_logout_sms_timer = 2131231559;
        //手动自适应完成
        public static int tv_manual_adaptive_complete = 2131231560;
        //手动自适应部件名称
        public static int tv_manual_adaptive_parts_name = 2131231561;
        //手动自适应恢复默认值
        public static int tv_manual_adaptive_reset_default = 2131231562;
        //手动自适应结果完成
        public static int tv_manual_adaptive_result_complete = 2131231563;
        //床垫硬度标题
        public static int tv_mat_firmness_title = 2131231564;
        //我的名字
        public static int tv_mine_name = 2131231565;
        //我的检索设备
        public static int tv_mine_retrieve_device = 2131231566;
        //名字文本计数
        public static int tv_modify_name_text_count = 2131231567;
        //地址文本计数
        public static int tv_modify_region_text_count = 2131231568;
        //修改保存
        public static int tv_modify_save = 2131231569;
        //修改用户名字文本计数
        public static int tv_modify_user_name_text_count = 2131231570;
        //修改用户保存
        public static int tv_modify_user_save = 2131231571;
        //肌肉平衡
        public static int tv_muscle_balance = 2131231572;
        //肌肉知道
        public static int tv_muscle_know = 2131231573;
        //配对问题取消
        public static int tv_pair_cancel_problem = 2131231574;
        //配对设置尝试
        public static int tv_pair_set_try = 2131231575;
        //配对标题
        public static int tv_pair_title = 2131231576;
        //配对标题提示
        public static int tv_pair_title_tip = 2131231577;
        //密码登录
        public static int tv_pwd_login = 2131231578;
        //渲染硬
        public static int tv_rendering_harder = 2131231579;
        //渲染最硬
        public static int tv_rendering_hardest = 2131231580;
        //渲染中等
        public static int tv_rendering_moderate = 2131231581;
        //渲染严重
        public static int tv_rendering_serious = 2131231582;
        //渲染轻微
        public static int tv_rendering_slight = 2131231583;
        //渲染软
        public static int tv_rendering_softer = 2131231584;
        //渲染最软
        public static int tv_rendering_softest = 2131231585;
        //渲染标准
        public static int tv_rendering_standard = 2131231586;
        //报告时间
        public static int tv_repo_time = 2131231587;
        //报告描述详情
        public static int tv_report_describe_detail = 2131231588;
        //报告描述标题
        public static int tv_report_describe_title = 2131231589;
        //报告标签
        public static int tv_report_label = 2131231590;
        //报告图例
        public static int tv_report_legend = 2131231591;
        //报告选项标题
        public static int tv_report_options_title = 2131231592;
        //报告值
        public static int tv_report_value = 2131231593;
        //再次搜索
        public static int tv_search_again = 2131231594;
        //搜索设备名称
        public static int tv_search_dev_name = 2131231595;
        //搜索设备SSID
        public static int tv_search_dev_ssid = 2131231596;
        //搜索列表标题
        public static int tv_search_list_title = 2131231597;
        //搜索问题
        public static int tv_search_problem = 2131231598;
        //搜索标题
        public static int tv_search_title = 2131231599;
        //搜索标题提示
        public static int tv_search_title_tip = 2131231600;
        //选择床侧左边
        public static int tv_select_bed_left_side = 2131231601;
        //选择床侧右边
        public static int tv_select_bed_right_side = 2131231602;
        //选择床提示
        public static int tv_select_bed_tip = 2131231603;
        //短信验证码计时器
        public static int tv_sms_code_timer = 2131231604;
        //解决方案臀部文本
        public static int tv_solution_buttocks_text = 2131231605;
        //解决方案头文本
        public static int tv_solution_head_text = 2131231606;
        //解决方案腿文本
        public static int tv_solution_leg_text = 2131231607;
        //解决方案下腰文本
        public static int tv_solution_lower_waist_text = 2131231608;
        //解决方案后文本
        public static int tv_solution_rear_text = 2131231609;
        //解决方案肩文本
        public static int tv_solution_shoulders_text = 2131231610;
        //解决方案上腰文本
        public static int tv_solution_upper_waist_text = 2131231611;
        //脊柱平坦
        public static int tv_spine_flatness = 2131231612;
        //启动同意
        public static int tv_splash_agree = 2131231613;
        //启动页退出应用
        public static int tv_splash_exit_app = 2131231614;
        //启动提示
        public static int tv_splash_tip = 2131231615;
        //启动标题
        public static int tv_splash_title = 2131231616;
        //开始自适应
        public static int tv_start_custom_adaptive = 2131231617;
        //扭伤问题笔记
        public static int tv_strain_injury_question_note = 2131231618;
        //开关左内容
        public static int tv_switch_left_content = 2131231619;
        //开关右内容
        public static int tv_switch_right_content = 2131231620;
        //条款使用
        public static int tv_terms_use = 2131231621;
        //条款使用继续
        public static int tv_terms_use_continue = 2131231622;
        //条款使用标题
        public static int tv_terms_use_title = 2131231623;
        //时间问候
        public static int tv_time_greeting = 2131231624;
        //文本框提示
        public static int tv_tip_text = 2131231625;
        //文本框标题
        public static int tv_title_text = 2131231626;
        //牵引力知识
        public static int tv_traction_know = 2131231627;
        //牵引力切换
        public static int tv_traction_switch = 2131231628;
        //用户名
        public static int tv_username = 2131231629;
        //语音命令提示
        public static int tv_voice_cmd_tip = 2131231630;
        //欢迎模板提示
        public static int tv_welcome_model_tip = 2131231631;
        //欢迎模板标题
        public static int tv_welcome_model_title = 2131231632;
        //Wi-Fi名称
        public static int tv_wifi_name = 2131231633;
        //垂直解决方案臀部线条
        public static int vertical_solution_buttocks_line = 2131231640;
        //垂直解决方案头线条
        public static int vertical_solution_head_line = 2131231641;
        //垂直解决方案腿线
        public static int vertical_solution_leg_line = 2131231642;
        //垂直解决方案下腰线
        public static int vertical_solution_lower_waist_line = 2131231643;
        //垂直解决方案线条背后
        public static int vertical_solution_rear_line = 2131231644;
        //垂直解决方案肩线条
        public static int vertical_solution_shoulders_line = 2131231645;
        //垂直解决方案上腰线
        public static int vertical_solution_upper_waist_line = 2131231646;
        //自适应调整动作图标视图
        public static int view_adaptive_adjust_action_icon = 2131231647;
        //自适应降视图
        public static int view_adaptive_down = 2131231648;
        //自适应引导四视图
        public static int view_adaptive_guide_four = 2131231649;
        //自适应引导一视图
        public static int view_adaptive_guide_one = 2131231650;
        //自适应指南三视图
        public static int view_adaptive_guide_three = 2131231651;
        //自适应引导两个视图
        public static int view_adaptive_guide_two = 2131231652;
        //自适应模型关闭视图
        public static int view_adaptive_model_close = 2131231653;
        //自适应向上视图
        public static int view_adaptive_up = 2131231654;
        //调整动作图象视图
        public static int view_adjust_action_image = 2131231655;
        //基础信息关闭视图
        public static int view_basic_info_close = 2131231656;
        //床背面视图
        public static int view_bed_back = 2131231657;
        //床的屁股view
        public static int view_bed_buttocks = 2131231658;
        //Bed Head View
        public static int view_bed_head = 2131231659;
        //床腿视图
        public static int view_bed_legs = 2131231660;
        //床下腰view
        public static int view_bed_lower_waist = 2131231661;
        //床肩膀视图
        public static int view_bed_shoulders = 2131231662;
        //床状态视图
        public static int view_bed_status = 2131231663;
        //床上腰部视图
        public static int view_bed_upper_waist = 2131231664;
        //身体报告小腿point view
        public static int view_body_report_calf_point = 2131231665;
        //身体报告颈椎pointview
        public static int view_body_report_cervical_vertebra_point = 2131231666;
        //身体报告头部point view
        public static int view_body_report_head_point = 2131231667;
        //身体报告膝盖point view
        public static int view_body_report_knee_point = 2131231668;
        //身体报告腿pointview
        public static int view_body_report_leg_point = 2131231669;
        //身体报告颈部point view
        public static int view_body_report_neck_point = 2131231670;
        //身体报告骨盆point view
        public static int view_body_report_pelvis_point = 2131231671;
        //身体报告肩点视图
        public static int view_body_report_shoulder_point = 2131231672;
        //身体报告腰点视图
        public static int view_body_report_waist_point = 2131231673;
        //人体对称视图
        public static int view_body_symmetry = 2131231674;
        //卡片控制箭头视图
        public static int view_card_control_arrow = 2131231675;
        //卡片控制切换视图
        public static int view_card_control_switch = 2131231676;
        //选择左床图层
        public static int view_choose_left_bed_layer = 2131231677;
        //选择右床图层
        public static int view_choose_right_bed_layer = 2131231678;
        //复杂箭头视图
        public static int view_complex_arrow = 2131231679;
        //创建评估报告关闭视图
        public static int view_create_assessment_report_close = 2131231680;
        //设备床编辑视图
        public static int view_dev_bed_edit = 2131231681;
        //对话框选择关闭视图
        public static int view_dialog_choose_close = 2131231682;
        //对话框选择shoot关闭视图
        public static int view_dialog_choose_shooting_close = 2131231683;
        //对话框中视图
        public static int view_dialog_mid = 2131231684;
        //反馈创建clear view
        public static int view_feedback_create_clear = 2131231685;
        //浮动返回视图
        public static int view_float_back = 2131231686;
        //视图信息
        public static int view_info = 2131231687;
        //左中view
        public static int view_left_mid = 2131231688;
        //登录关闭视图
        public static int view_login_close = 2131231689;
        //登录模型图标view
        public static int view_login_model_icon = 2131231690;
        //登录密码状态视图
        public static int view_login_pwd_status = 2131231691;
        //测量视图
        public static int view_measurement = 2131231692;
        //中间线条
        public static int view_mid_line = 2131231693;
        //修改返回视图
        public static int view_modify_back = 2131231694;
        //修改姓名clear view
        public static int view_modify_name_clear = 2131231695;
        //修改地址clear view
        public static int view_modify_region_clear = 2131231696;
        //修改用户后退视图
        public static int view_modify_user_back = 2131231697;
        //修改用户名清除视图
        public static int view_modify_user_name_clear = 2131231698;
        //肌肉平衡视图
        public static int view_muscle_balance = 2131231699;
        //配对关闭视图
        public static int view_pair_close = 2131231701;
        //手机号清除视图
        public static int view_phone_clear = 2131231702;
        //姿势图标view
        public static int view_postural_icon = 2131231703;
        //Pwd clear view
        public static int view_pwd_clear = 2131231704;
        //渲染所有视图
        public static int view_rendering_all = 2131231705;
        //渲染chosse视图
        public static int view_rendering_choose = 2131231706;
        //rendering one view
        public static int view_rendering_one = 2131231707;
        //point view for rendering
        public static int view_rendering_point = 2131231708;
        //rendering Three view
        public static int view_rendering_three = 2131231709;
        //渲染两个视图
        public static int view_rendering_two = 2131231710;
        //报告信息视图
        public static int view_repo_info = 2131231711;
        //重置pwd状态视图
        public static int view_reset_pwd_status = 2131231712;
        //右中央view
        public static int view_right_mid = 2131231713;
        //搜索箭头视图
        public static int view_search_arrow = 2131231714;
        //搜索关闭view
        public static int view_search_close = 2131231715;
        //搜索没有dev view
        public static int view_search_no_dev = 2131231716;
        //选择床中线视图
        public static int view_select_bed_mid_line = 2131231717;
        //解决方案臀部视图
        public static int view_solution_buttocks = 2131231718;
        //解决方案箭型臀部
        public static int view_solution_buttocks_arrow = 2131231719;
        //解决方案头视图
        public static int view_solution_head = 2131231720;
        //解决方案头部箭头
        public static int view_solution_head_arrow = 2131231721;
        //解决方案腿视图
        public static int view_solution_leg = 2131231722;
        //解决方案腿箭头
        public static int view_solution_leg_arrow = 2131231723;
        //解决方案下腰视图
        public static int view_solution_lower_waist = 2131231724;
        //解决方案下腰部箭头
        public static int view_solution_lower_waist_arrow = 2131231725;
        //解决方案后视图
        public static int view_solution_rear = 2131231726;
        //解决方案后部箭头
        public static int view_solution_rear_arrow = 2131231727;
        //解决方案肩view
        public static int view_solution_shoulders = 2131231728;
        //解决方案肩箭头view
        public static int view_solution_shoulders_arrow = 2131231729;
        //解决方案上腰视图
        public static int view_solution_upper_waist = 2131231730;
        //解决方案上腰部箭头
        public static int view_solution_upper_waist_arrow = 2131231731;
        //脊椎平坦视图
        public static int view_spine_flatness = 2131231732;
        //开关左图标视图
        public static int view_switch_left_icon = 2131231733;
        //开关右图标视图
        public static int view_switch_right_icon = 2131231734;
        //条款使用关闭视图
        public static int view_terms_use_close = 2131231735;
        //文本框更多view
        public static int view_tip_more = 2131231736;
        //标题返回视图
        public static int view_title_back = 2131231737;
        //标题信息视图
        public static int view_title_info = 2131231738;
        //欢迎模型返回视图
        public static int view_welcome_model_back = 2131231744;
        //Wi-Fi锁定视图
        public static int view_wifi_lock = 2131231745;
        //Wi-Fi名称clear view
        public static int view_wifi_name_clear = 2131231746;
        //Wi-Fi密码清除视图
        public static int view_wifi_pwd_clear = 2131231747;
        //Wi-Fi状态视图pwd
        public static int view_wifi_pwd_status = 2131231748;
        //Wi-Fi信号视图
        public static int view_wifi_signal = 2131231749;
        //体验自适应分页器视图
        public static int vp_exp_adaptive_pager = 2131231752;
        //分页器视图
        public static int vp_pager = 2131231753;
        //Web视图
        public static int web = 2131231754;
        //Web加载视图
        public static int web_loading = 2131231755;
        private id() {
        }
    }

    /**
     * 布局
     */
    public static final class layout {
        //主布局
        public static int activity_main = 2131427356;
        //启动开屏Splash布局
        public static int activity_splash = 2131427357;
        //自适应床对比适配器布局
        public static int adapter_adaptive_bed_contrast = 2131427358;
        //自适应结果布局
        public static int adapter_adaptive_result = 2131427359;
        //适配器自适应调整操作
        public static int adapter_adpative_adjust_action_info = 2131427360;
        // 评估报告布局
        public static int adapter_assessment_report = 2131427361;
        //报告描述适配器布局
        public static int adapter_report_describe = 2131427362;
        //报告标签end
        public static int adapter_report_tag_end = 2131427363;
        //报告标签头
        public static int adapter_report_tag_head = 2131427364;
        //报告标签中
        public static int adapter_report_tag_mid = 2131427365;
        //搜索设备
        public static int adapter_search_dev = 2131427366;
        //Wi-Fi适配器布局
        public static int adapter_wifi_list = 2131427367;
        //选择性别对话框布局
        public static int dialog_choose_sex = 2131427384;
        //对话时输入密码布局
        public static int dialog_enter_pwd = 2131427385;
        //对话加载布局
        public static int dialog_loading = 2131427386;
        //标准对话框布局
        public static int dialog_standard = 2131427387;
        //拍摄对话框布局
        public static int diloag_choose_shooting = 2131427388;
        //自适应床对比布局
        public static int include_adaptive_bed_contrast = 2131427391;
        //自适应模型解决方案布局
        public static int include_adaptive_model_solution = 2131427392;
        //自适应调整布局
        public static int include_adpative_adjust_action_info = 2131427393;
        //选择床垫硬度
        public static int include_choose_mattress_firmness = 2131427394;
        //Wi-Fi配置
        public static int include_config_wifi = 2131427395;
        //自定义适应模式
        public static int include_custom_adaptive_model = 2131427396;
        //日期标题
        public static int include_date_title = 2131427397;
        //体验自适应布局
        public static int include_experience_adaptive = 2131427398;
        //人体评估报告布局
        public static int include_human_assessment_report = 2131427399;
        //膝盖气囊
        public static int include_knee_air_bag = 2131427400;
        //手动自适应部件
        public static int include_manual_adaptive_parts = 2131427401;
        //肌肉放松
        public static int include_muscle_relief = 2131427402;
        //枕头放置
        public static int include_pillow_place = 2131427403;
        //姿式评估
        public static int include_postural_assessment = 2131427404;
        //五大效果布局
        public static int include_renderings_five = 2131427405;
        //三个效果布局
        public static int include_renderings_three = 2131427406;
        //两个效果布局
        public static int include_renderings_two = 2131427407;
        //选择床布局
        public static int include_select_bed = 2131427408;
        //扭伤问题
        public static int include_strain_injury_question = 2131427409;
        //牵引力提示
        public static int include_traction_tip = 2131427410;
        //腰部疼痛
        public static int include_waist_paint_relief = 2131427411;
        //添加设备
        public static int item_add_device = 2131427412;
        //显示设备项
        public static int item_show_device = 2131427413;
        //抱腰布局
        public static int layout_hold_waist = 2131427414;
        //关于设备页面布局
        public static int page_about_dev = 2131427472;
        //账号页面布局
        public static int page_account = 2131427473;
        //自适应模型页面布局
        public static int page_adaptive_model = 2131427474;
        //自适应步骤页面布局
        public static int page_adaptive_step = 2131427475;
        //床页面布局
        public static int page_bed = 2131427476;
        //身体基础信息页面布局
        public static int page_body_basic_info = 2131427477;
        //启动页面布局
        public static int page_boot = 2131427478;
        //拍照页面布局
        public static int page_camera = 2131427479;
        //取消账号页面布局
        public static int page_cancel_account = 2131427480;
        //配置页面布局页面布局
        public static int page_config = 2131427481;
        //控制自适应页面布局
        public static int page_control_adaptive = 2131427482;
        //反馈页面布局
        public static int page_feedback = 2131427483;
        //反馈创建页面布局
        public static int page_feedback_create = 2131427484;
        //反馈详情页面布局
        public static int page_feedback_detail = 2131427485;
        //浮动页面布局
        public static int page_float = 2131427486;
        //关注问题报告布局
        public static int page_focus_question_report = 2131427487;
        //历史标签页面布局
        public static int page_history_tag = 2131427488;
        //指示灯页面布局
        public static int page_indicator_light = 2131427489;
        //登录页面布局
        public static int page_login = 2131427490;
        //注销页面布局验证
        public static int page_logout_verification = 2131427491;
        //手动自适应页面布局
        public static int page_manual_adaptive = 2131427492;
        //手动自适应结果页面布局
        public static int page_manual_adaptive_result = 2131427493;
        //我的页面布局
        public static int page_mine = 2131427494;
        //修改床信息页面布局
        public static int page_modify_bed_info = 2131427495;
        //修改用户信息布局
        public static int page_modify_user_info = 2131427496;
        //肌肉放松页面布局
        public static int page_muscle_relief = 2131427497;
        //配对ble页面
        public static int page_pair_ble = 2131427498;
        //隐私管理页面布局
        public static int page_privacy_manage = 2131427499;
        //搜索设备页面布局
        public static int page_search_dev = 2131427500;
        //睡眠数据描述页面布局
        public static int page_sleep_data_description = 2131427501;
        //系统权限管理页面布局
        public static int page_sys_permission_manage = 2131427502;
        //标签管理页面布局
        public static int page_tag_manage = 2131427503;
        //条款使用页面布局
        public static int page_terms_use = 2131427504;
        //语音控制页面布局
        public static int page_voice_control = 2131427505;
        //腰部疼痛放松页面布局
        public static int page_waist_pain_relief = 2131427506;
        //Web页面布局
        public static int page_web = 2131427507;
        //欢迎模型页面布局
        public static int page_welccome_model = 2131427508;
        //视图操作卡布局
        public static int view_card_control = 2131427513;
        //组合项布局
        public static int view_complex_item = 2131427514;
        //视图开关标题布局
        public static int view_switch_title = 2131427515;
        //标准提示视图布局
        public static int view_tip_standard = 2131427516;
        //视图标题标准布局
        public static int view_title_standard = 2131427517;
        private layout() {
        }
    }

    /**
     * mipmap资源
     */
    public static final class mipmap {
        //欢迎界面页面gif
        public static int gif_welcome_bg = 2131558400;
        //自适应黑色图标
        public static int ic_adaptive_dark_icon = 2131558401;
        //自适应向下限制
        public static int ic_adaptive_down_limit = 2131558402;
        //自适应引导躺姿
        public static int ic_adaptive_guide_lying = 2131558403;
        //自适应引导侧卧
        public static int ic_adaptive_guide_side = 2131558404;
        //自适应图标
        public static int ic_adaptive_icon = 2131558405;
        //自适应选项一
        public static int ic_adaptive_one = 2131558406;
        //自适应三
        public static int ic_adaptive_three = 2131558407;
        //自适应二
        public static int ic_adaptive_two = 2131558408;
        //自适应向上限制
        public static int ic_adaptive_up_limit = 2131558409;
        //添加设备图标
        public static int ic_add_dev = 2131558410;
        //调整躺
        public static int ic_adjust_lie = 2131558411;
        //调整躺卧
        public static int ic_adjust_lying = 2131558412;
        //骨盆向前移动
        public static int ic_anterior_pelvic_movement_mild = 2131558413;
        //骨盆前部过度活动
        public static int ic_anterior_pelvic_movement_severe = 2131558414;
        //骨盆前部运动标准
        public static int ic_anterior_pelvic_movement_standard = 2131558415;
        //骨盆前倾温和
        public static int ic_anterior_pelvic_tilt_mild = 2131558416;
        //严重的骨盆前倾
        public static int ic_anterior_pelvic_tilt_severe = 2131558417;
        //骨盆前倾标准
        public static int ic_anterior_pelvic_tilt_standard = 2131558418;
        //应用图标
        public static int ic_app_icon = 2131558419;
        //附录图片
        public static int ic_appendix_image = 2131558420;
        //箭头返回
        public static int ic_arrow_back = 2131558421;
        //右箭头
        public static int ic_arrow_right = 2131558422;
        //腰背拉伤
        public static int ic_back_strain_mild = 2131558423;
        //严重的背部压力
        public static int ic_back_strain_severe = 2131558424;
        //背部压力标准
        public static int ic_back_strain_standard = 2131558425;
        //床
        public static int ic_bed = 2131558426;
        //床上点击
        public static int ic_bed_click = 2131558427;
        //床前面
        public static int ic_bed_front = 2131558428;
        //床图标
        public static int ic_bed_icon = 2131558429;
        //床偏好设置
        public static int ic_bed_preferences = 2131558430;
        //床侧面
        public static int ic_bed_side = 2131558431;
        //身体背面
        public static int ic_body_back = 2131558432;
        //身体正面
        public static int ic_body_front = 2131558433;
        //身体仰靠
        public static int ic_body_lean_back = 2131558434;
        //身体左侧
        public static int ic_body_left_side = 2131558435;
        //人体模型
        public static int ic_body_model = 2131558436;
        //身体部位
        public static int ic_body_parts = 2131558437;
        //身体右侧
        public static int ic_body_right_side = 2131558438;
        //身体对称
        public static int ic_body_symmetry = 2131558439;
        //启动背景
        public static int ic_boot_bg = 2131558440;
        //屁股
        public static int ic_buttocks = 2131558441;
        //臀部点击
        public static int ic_buttocks_click = 2131558442;
        //相机
        public static int ic_camera = 2131558443;
        //复选框
        public static int ic_checkbox = 2131558444;
        //清除
        public static int ic_clear = 2131558445;
        //关闭
        public static int ic_close = 2131558446;
        //折叠底部箭头
        public static int ic_collapse_bottom_arrow = 2131558447;
        //折叠顶部箭头
        public static int ic_collapse_top_arrow = 2131558448;
        //连接
        public static int ic_connect = 2131558449;
        //自定义自适应
        public static int ic_custom_adaptive = 2131558450;
        //定制解决方案
        public static int ic_customized_solution = 2131558451;
        //切割床
        public static int ic_cut_bed = 2131558452;
        //深色床
        public static int ic_dark_bed = 2131558453;
        //断开连接
        public static int ic_disconnect = 2131558454;
        //下来
        public static int ic_down = 2131558455;
        //编辑
        public static int ic_edit = 2131558456;
        //电子邮件
        public static int ic_email = 2131558457;
        //运动习惯
        public static int ic_exercise_habits = 2131558458;
        //灵活性轻微
        public static int ic_flexibility_mild = 2131558459;
        //灵活性严重
        public static int ic_flexibility_severe = 2131558460;
        //灵活性标准
        public static int ic_flexibility_standard = 2131558461;
        //浮动
        public static int ic_float = 2131558462;
        //浮动背景
        public static int ic_float_bg = 2131558463;
        //浮动黑暗
        public static int ic_float_dark = 2131558464;
        //浮动运行bg
        public static int ic_float_running_bg = 2131558465;
        //频率运动从不
        public static int ic_frequency_exercise_never = 2131558466;
        //频率练习一到三
        public static int ic_frequency_exercise_one_three = 2131558467;
        //频率锻炼很少
        public static int ic_frequency_exercise_rare = 2131558468;
        //频率练习六到七
        public static int ic_frequency_exercise_six_seven = 2131558469;
        //频率练习三到五
        public static int ic_frequency_exercise_three_five = 2131558470;
        //功能性左长右短腿轻
        public static int ic_functional_left_long_right_short_legs_mild = 2131558471;
        //功能性左长右短腿严重
        public static int ic_functional_left_long_right_short_legs_severe = 2131558472;
        //功能左长右短腿标准
        public static int ic_functional_left_long_right_short_legs_standard = 2131558473;
        //功能性左短右长腿轻
        public static int ic_functional_left_short_right_long_legs_mild = 2131558474;
        //功能性左短右长腿严重
        public static int ic_functional_left_short_right_long_legs_severe = 2131558475;
        //功能性左短右长腿标准
        public static int ic_functional_left_short_right_long_legs_standard = 2131558476;
        //重力前轻
        public static int ic_gravity_forward_mild = 2131558477;
        //重力前严重
        public static int ic_gravity_forward_severe = 2131558478;
        //重力前标准
        public static int ic_gravity_forward_standard = 2131558479;
        //头部
        public static int ic_head = 2131558480;
        //头部相机
        public static int ic_head_camera = 2131558481;
        //头部点击
        public static int ic_head_click = 2131558482;
        //头不同枕头高度
        public static int ic_head_diff_pillow_height = 2131558483;
        //头部不同枕头高度低
        public static int ic_head_diff_pillow_height_low = 2131558484;
        //头部不同枕头高度中
        public static int ic_head_diff_pillow_height_mid = 2131558485;
        //头的旋转轻柔
        public static int ic_head_rotation_mild = 2131558486;
        //头倾轻柔
        public static int ic_head_tilt_mild = 2131558487;
        //严重的头倾
        public static int ic_head_tilt_severe = 2131558488;
        //头部倾斜
        public static int ic_head_tilt_standard = 2131558489;
        //头牵轻柔
        public static int ic_head_traction_mild = 2131558490;
        //头牵严重
        public static int ic_head_traction_severe = 2131558491;
        //头部牵引标准
        public static int ic_head_traction_standard = 2131558492;
        //髋关节拉伤
        public static int ic_hip_strain_mild = 2131558493;
        //髋部压力严重
        public static int ic_hip_strain_severe = 2131558494;
        //髋关节拉伤标准
        public static int ic_hip_strain_standard = 2131558495;
        //图片错误
        public static int ic_image_err = 2131558496;
        //信息
        public static int ic_info = 2131558497;
        //不可见pwd
        public static int ic_invisible_pwd = 2131558498;
        //膝关节肥大
        public static int ic_knee_hypertrophy_mild = 2131558499;
        //膝关节肥大严重
        public static int ic_knee_hypertrophy_severe = 2131558500;
        //膝关节肥大标准
        public static int ic_knee_hypertrophy_standard = 2131558501;
        //图标Launch
        public static int ic_launcher = 2131558502;
        //左圆形箭头
        public static int ic_left_garden_arrow = 2131558503;
        //左高右低肩轻
        public static int ic_left_high_right_low_shoulders_mild = 2131558504;
        //左高右低肩严重
        public static int ic_left_high_right_low_shoulders_severe = 2131558505;
        //左高右低肩标准
        public static int ic_left_high_right_low_shoulders_standard = 2131558506;
        //左低右高肩轻柔
        public static int ic_left_low_right_high_shoulders_mild = 2131558507;
        //左低右高肩深重
        public static int ic_left_low_right_high_shoulders_severe = 2131558508;
        //左低右高肩标准
        public static int ic_left_low_right_high_shoulders_standard = 2131558509;
        //左骨盆倾斜轻
        public static int ic_left_pelvic_tilt_mild = 2131558510;
        //左骨盆倾斜严重
        public static int ic_left_pelvic_tilt_severe = 2131558511;
        //左骨盆倾斜标准
        public static int ic_left_pelvic_tilt_standard = 2131558512;
        //腿部拉伤
        public static int ic_leg_strain_mild = 2131558513;
        //腿部拉伤严重
        public static int ic_leg_strain_severe = 2131558514;
        //腿部拉伤标准
        public static int ic_leg_strain_standard = 2131558515;
        //腿
        public static int ic_legs = 2131558516;
        //腿部点击
        public static int ic_legs_click = 2131558517;
        //举膝
        public static int ic_lift_knees = 2131558518;
        //举膝点击
        public static int ic_lift_knees_click = 2131558519;
        //浅色床
        public static int ic_light_bed = 2131558520;
        //下背轻拉
        public static int ic_lower_back_strain_mild = 2131558521;
        //严重的下背拉伤
        public static int ic_lower_back_strain_severe = 2131558522;
        //下背拉伤标准
        public static int ic_lower_back_strain_standard = 2131558523;
        //下腰
        public static int ic_lower_waist = 2131558524;
        //下腰点击
        public static int ic_lower_waist_click = 2131558525;
        //躺卧计划
        public static int ic_lying_plan = 2131558526;
        //手动自适应下
        public static int ic_manual_adaptive_down = 2131558527;
        //手动自适应向下运行
        public static int ic_manual_adaptive_down_running = 2131558528;
        //手动自适应向上
        public static int ic_manual_adaptive_up = 2131558529;
        //手动自适应向上运行
        public static int ic_manual_adaptive_up_running = 2131558530;
        //床垫软硬-硬
        public static int ic_mattress_soft_hard_hard = 2131558531;
        //床垫软硬-较硬
        public static int ic_mattress_soft_hard_harder = 2131558532;
        //床垫软硬-软
        public static int ic_mattress_soft_hard_soft = 2131558533;
        //床垫软硬更软
        public static int ic_mattress_soft_hard_softer = 2131558534;
        //床垫软硬标准
        public static int ic_mattress_soft_hard_standard = 2131558535;
        //我的
        public static int ic_mine = 2131558536;
        //我的床
        public static int ic_mine_bed = 2131558537;
        //我的点击
        public static int ic_mine_click = 2131558538;
        //肌肉
        public static int ic_muscle = 2131558539;
        //肌肉平衡
        public static int ic_muscle_balance = 2131558540;
        //肌肉点击
        public static int ic_muscle_click = 2131558541;
        //颈部拉伤轻柔
        public static int ic_neck_strain_mild = 2131558542;
        //严重的颈部压力
        public static int ic_neck_strain_severe = 2131558543;
        //颈部拉伤标准
        public static int ic_neck_strain_standard = 2131558544;
        //颈部宽度
        public static int ic_neck_width = 2131558545;
        //正常躺
        public static int ic_normal_lying = 2131558546;
        //正常侧卧
        public static int ic_normal_side = 2131558547;
        //o形腿轻
        public static int ic_o_shaped_legs_mild = 2131558548;
        //o型腿严重
        public static int ic_o_shaped_legs_severe = 2131558549;
        //o型腿标准
        public static int ic_o_shaped_legs_standard = 2131558550;
        //配对床错误
        public static int ic_pair_bed_error = 2131558551;
        //配对床成功
        public static int ic_pair_bed_success = 2131558552;
        //配对床
        public static int ic_pairing_bed = 2131558553;
        //电话
        public static int ic_phone = 2131558554;
        //枕头调整
        public static int ic_pillow_adjust = 2131558555;
        //枕头前
        public static int ic_pillow_front = 2131558556;
        //枕头侧面
        public static int ic_pillow_side = 2131558557;
        //躺卧方案
        public static int ic_plan_lie = 2131558558;
        //骨盆向后倾斜轻
        public static int ic_posterior_pelvic_tilt_mild = 2131558559;
        //骨盆向后倾斜严重
        public static int ic_posterior_pelvic_tilt_severe = 2131558560;
        //骨盆向后倾斜标准
        public static int ic_posterior_pelvic_tilt_standard = 2131558561;
        //姿势评估
        public static int ic_postural_assessment = 2131558562;
        //PWD
        public static int ic_pwd = 2131558563;
        //品牌图标
        public static int ic_qrem = 2131558564;
        //宁静的躺下体验
        public static int ic_quiet_lying_experience = 2131558565;
        //后部
        public static int ic_rear = 2131558566;
        //后部点击
        public static int ic_rear_click = 2131558567;
        //报告生成
        public static int ic_report = 2131558568;
        //生成报告点击
        public static int ic_report_click = 2131558569;
        //右侧符号
        public static int ic_right_arrow = 2131558570;
        //右箭头点击
        public static int ic_right_arrow_click = 2131558571;
        //右圆形箭头
        public static int ic_right_garden_arrow = 2131558572;
        //右骨盆倾斜轻
        public static int ic_right_pelvic_tilt_mild = 2131558573;
        //右骨盆倾斜严重
        public static int ic_right_pelvic_tilt_severe = 2131558574;
        //右骨盆倾斜标准
        public static int ic_right_pelvic_tilt_standard = 2131558575;
        //轻度前倾肩
        public static int ic_rounded_shoulders_anterior_humerus_mild = 2131558576;
        //驼背肩严重前倾
        public static int ic_rounded_shoulders_anterior_humerus_severe = 2131558577;
        //驼背肩前倾标准
        public static int ic_rounded_shoulders_anterior_humerus_standard = 2131558578;
        //扫描
        public static int ic_scanning = 2131558579;
        //脊柱侧弯风险轻微
        public static int ic_scoliosis_risk_mild = 2131558580;
        //脊柱侧弯风险标准
        public static int ic_scoliosis_risk_standard = 2131558581;
        //Scroll向下箭头
        public static int ic_scroll_down_arrow = 2131558582;
        //滑动向上箭头
        public static int ic_scroll_up_arrow = 2131558583;
        //搜索床
        public static int ic_search_bed = 2131558584;
        //搜索无设备
        public static int ic_search_no_dev = 2131558585;
        //坡形肩膀扁平
        public static int ic_shoulder_slope_flat = 2131558586;
        //坡形肩部标准
        public static int ic_shoulder_slope_standard = 2131558587;
        //坡形肩倾斜
        public static int ic_shoulder_slope_tilt = 2131558588;
        //肩轻度拉伤
        public static int ic_shoulder_strain_mild = 2131558589;
        //肩部侧拉伤严重
        public static int ic_shoulder_strain_severe = 2131558590;
        //肩部拉伤标准
        public static int ic_shoulder_strain_standard = 2131558591;
        //肩宽
        public static int ic_shoulder_width = 2131558592;
        //肩膀
        public static int ic_shoulders = 2131558593;
        //点击肩膀
        public static int ic_shoulders_click = 2131558594;
        //短信验证码
        public static int ic_sms_code = 2131558595;
        //脊椎平坦
        public static int ic_spine_flatness = 2131558596;
        //劳损情况
        public static int ic_strain_condition = 2131558597;
        //劳损问题
        public static int ic_strain_injury_question = 2131558598;
        //开关
        public static int ic_switch = 2131558599;
        //开关不启用
        public static int ic_switch_no_enable = 2131558600;
        //开关运行
        public static int ic_switch_run = 2131558601;
        //历史
        public static int ic_tag_history = 2131558602;
        //标签管理
        public static int ic_tag_manage = 2131558603;
        //照相
        public static int ic_take_photo = 2131558604;
        //提示
        public static int ic_tips = 2131558605;
        //训练类型有氧运动
        public static int ic_type_exercise_aerobics = 2131558606;
        //练习类型灵活性
        public static int ic_type_exercise_flexibility = 2131558607;
        //锻炼型的力量
        public static int ic_type_exercise_strength = 2131558608;
        //上来
        public static int ic_up = 2131558609;
        //上背拉伤轻柔
        public static int ic_upper_back_strain_mild = 2131558610;
        //严重的上背拉伤
        public static int ic_upper_back_strain_severe = 2131558611;
        //上背拉伤标准
        public static int ic_upper_back_strain_standard = 2131558612;
        //上腰
        public static int ic_upper_waist = 2131558613;
        //上腰部点击
        public static int ic_upper_waist_click = 2131558614;
        //左下
        public static int ic_vector_left_bottom = 2131558615;
        //左上
        public static int ic_vector_left_top = 2131558616;
        //右下
        public static int ic_vector_right_bottom = 2131558617;
        //右上
        public static int ic_vector_right_top = 2131558618;
        //可见pwd
        public static int ic_visual_pwd = 2131558619;
        //语音
        public static int ic_voice_icon = 2131558620;
        //腰肌
        public static int ic_waist = 2131558621;
        //腰肌点击
        public static int ic_waist_click = 2131558622;
        //抱腰
        public static int ic_waist_hold = 2131558623;
        //抱腰点击
        public static int ic_waist_hold_click = 2131558624;
        //微信
        public static int ic_wechat = 2131558625;
        //wifi等级满了
        public static int ic_wifi_level_full = 2131558626;
        //wifi等级一
        public static int ic_wifi_level_one = 2131558627;
        //wifi级别三个
        public static int ic_wifi_level_three = 2131558628;
        //wifi级别二
        public static int ic_wifi_level_two = 2131558629;
        //wifi密码
        public static int ic_wifi_pwd = 2131558630;
        //X形腿轻
        public static int ic_x_shaped_legs_mild = 2131558631;
        //x型腿严重
        public static int ic_x_shaped_legs_severe = 2131558632;
        //x型腿标准
        public static int ic_x_shaped_legs_standard = 2131558633;
        private mipmap() {
        }
    }

    /**
     * 原始资源
     */
    public static final class raw {
        //浮动音乐
        public static int float_music = 2131689472;
        private raw() {
        }
    }

    /**
     * 字符串常量
     */
    public static final class string {
        //关于
        public static int about = 2131755035;
        //账号注销
        public static int account_cancel = 2131755036;
        //账户订单状况
        public static int account_orders_status = 2131755037;
        //账户安全
        public static int account_security = 2131755038;
        //账户安全验证
        public static int account_security_verification = 2131755039;
        //自适应
        public static int adaptive = 2131755040;
        //自适应床
        public static int adaptive_bed = 2131755041;
        //自适应免责声明信息
        public static int adaptive_disclaimer_info = 2131755042;
        //自适应功能信息
        public static int adaptive_function_info = 2131755043;
        //自适应项目信息
        public static int adaptive_item_info = 2131755044;
        //自适应型号标题
        public static int adaptive_model_title = 2131755045;
        //自适应技巧
        public static int adaptive_tip = 2131755046;
        //添加新设备
        public static int add_new_device = 2131755047;
        //调整完成
        public static int adjust_done = 2131755048;
        //调整强度
        public static int adjust_intensity = 2131755049;
        //调整提示
        public static int adjust_tip = 2131755050;
        //调整警告
        public static int adjust_warring = 2131755051;
        //调整中
        public static int adjusting = 2131755052;
        //调整完成
        public static int adjustment_completed = 2131755053;
        //调整错误
        public static int adjustment_error = 2131755054;
        //年龄
        public static int age = 2131755055;
        //同意并使用
        public static int agree_and_use = 2131755056;
        //同意注销
        public static int agree_cancel_account = 2131755057;
        //气囊一
        public static int air_bag_one = 2131755058;
        //气囊三
        public static int air_bag_three = 2131755059;
        //气囊二
        public static int air_bag_two = 2131755060;
        //算法应用程序
        public static int algorithm_app = 2131755061;
        //所有侧面
        public static int all_side = 2131755062;
        //上午
        public static int am = 2131755063;
        //应用名称
        public static int app_name = 2131755065;
        //申请注销
        public static int apply_cancel_account = 2131755067;
        //申请取消帐户内容
        public static int apply_cancel_account_content = 2131755068;
        //可用设备
        public static int available_devices = 2131755069;
        //返回
        public static int back = 2131755070;
        //回压
        public static int back_pressure = 2131755071;
        //基本床调整
        public static int basic_bed_adjust = 2131755072;
        //身体基础信息
        public static int basic_info_tip = 2131755073;
        //身体基础信息标题
        public static int basic_info_title = 2131755074;
        //床偏好设置
        public static int bed_preferences = 2131755075;
        //侧卧侧面姿势
        public static int bed_side_sleep_posture = 2131755076;
        //卧室卧具
        public static int bedding = 2131755077;
        //床边指示灯
        public static int bedside_indicator_light = 2131755078;
        //床边指示灯内容
        public static int bedside_indicator_light_content = 2131755079;
        //BLE断开
        public static int ble_disconnect = 2131755080;
        //身体测量描述内容
        public static int body_measure_describe_content = 2131755081;
        //身体测量描述注释
        public static int body_measure_describe_note = 2131755082;
        //身体测量描述标题
        public static int body_measure_describe_title = 2131755083;
        //身体部位
        public static int body_parts = 2131755084;
        //身体形状
        public static int body_shape = 2131755085;
        //身体形态症状
        public static int body_shape_symptom = 2131755086;
        //身体对称
        public static int body_symmetry = 2131755087;
        //衬垫
        public static int bolster = 2131755088;
        //启动提示
        public static int boot_tip = 2131755089;
        //绑定
        public static int bound = 2131755096;
        //绑定提示
        public static int bound_tip = 2131755097;
        //臀部
        public static int buttocks = 2131755098;
        //臀部压力
        public static int buttocks_pressure = 2131755099;
        //相机提示
        public static int camera_tip = 2131755107;
        //取消
        public static int cancel = 2131755108;
        //取消帐户
        public static int cancel_account = 2131755109;
        //不能切换双人模式
        public static int cannot_switch_two_player_mode = 2131755110;
        //不能整张床
        public static int cannot_whole_bed = 2131755111;
        //选择另一个网络
        public static int choose_another_network = 2131755115;
        //挑选床垫硬度
        public static int choose_mattress_firmness = 2131755116;
        //选择拍摄方式
        public static int choose_shooting_method = 2131755117;
        //点击连接
        public static int click_connect = 2131755119;
        //关闭
        public static int close = 2131755120;
        //全部折叠
        public static int collapse_all = 2131755121;
        //完成自适应定制
        public static int complete_adaptive_customization = 2131755122;
        //完成自适应定制提示
        public static int complete_adaptive_customization_tip = 2131755123;
        //完成所有标记提示
        public static int complete_all_tip = 2131755124;
        //确认
        public static int confirm = 2131755125;
        //确认申请
        public static int confirm_apply = 2131755126;
        //连接产品
        public static int connect_product = 2131755127;
        //连接Wi-Fi成功
        public static int connect_wifi_success = 2131755128;
        //已连接
        public static int connected = 2131755129;
        //联系方式
        public static int contact_information = 2131755130;
        //内容已复制
        public static int content_copied = 2131755131;
        //继续
        public static int continue_str = 2131755132;
        //创建评估报告
        public static int create_assessment_report = 2131755133;
        //目前不可用
        public static int currently_unavailable = 2131755134;
        //自定义自适应
        public static int custom_adaptive = 2131755135;
        //自定义自适应信息
        public static int custom_adaptive_info = 2131755136;
        //自定义自适应模型
        public static int custom_adaptive_model = 2131755137;
        //自定义自适应模型提示一
        public static int custom_adaptive_model_tip_one = 2131755138;
        //自定义自适应模型提示三
        public static int custom_adaptive_model_tip_three = 2131755139;
        //自定义自适应模型提示二
        public static int custom_adaptive_model_tip_two = 2131755140;
        //自定义自适应技巧
        public static int custom_adaptive_tip = 2131755141;
        //自定义完成自适应
        public static int customization_completed = 2131755142;
        //稍后定制
        public static int customize_later = 2131755143;
        //定制解决方案
        public static int customized_solution = 2131755144;
        //定制解决方案提示
        public static int customized_solution_tip = 2131755145;
        //自定义自适应模板
        public static int customizing_adaptive_model = 2131755146;
        //切换
        public static int cutover = 2131755147;
        //切换设备到
        public static int cutover_dev_to = 2131755148;
        //描述问题
        public static int describe_the_problem = 2131755149;
        //MAC
        public static int dev_mac = 2131755150;
        //名称
        public static int dev_name = 2131755151;
        //禁用
        public static int disable = 2131755152;
        //已断开
        public static int disconnected = 2131755153;
        //下载APK
        public static int download_apk = 2131755154;
        //下载apk完成
        public static int download_apk_complete = 2131755155;
        //双人
        public static int duet = 2131755156;
        //清晨
        public static int early_morning = 2131755157;
        //enable
        public static int enable = 2131755158;
        //输入pwd
        public static int enter_pwd = 2131755159;
        //晚上
        public static int evening = 2131755162;
        //超过最大值
        public static int exc_max_value = 2131755163;
        //运动习惯
        public static int exercise_habits = 2131755164;
        //退出应用程序
        public static int exit_app = 2131755165;
        //全部展开
        public static int expand_all = 2131755166;
        //体验自适应模型
        public static int experience_adaptive_model = 2131755167;
        //体验自适应标题
        public static int experience_adaptive_title = 2131755168;
        //稍后体验
        public static int experience_later = 2131755169;
        //成功反馈
        public static int feedback_success = 2131755173;
        //女性
        public static int female = 2131755174;
        //固件版本
        public static int firmware_version = 2131755175;
        //平床
        public static int flat_bed = 2131755176;
        //灵活性
        public static int flexibility = 2131755177;
        //灵活性症状
        public static int flexibility_symptom = 2131755178;
        //浮动
        public static int floating = 2131755179;
        //浮动模式
        public static int floating_mode = 2131755180;
        //浮动模式提示
        public static int floating_mode_hint = 2131755181;
        //浮动提示
        public static int floating_tip = 2131755182;
        //忘记了密码
        public static int forget_pwd = 2131755183;
        //40分钟
        public static int forty_minute = 2131755184;
        //4小时
        public static int four_hour = 2131755185;
        //前面
        public static int front = 2131755186;
        //获取自适应模型
        public static int get_adaptive_model = 2131755187;
        //获取验证码
        public static int get_verification_code = 2131755188;
        //进入自适应指南
        public static int go_adaptive_guide = 2131755189;
        //进入主页
        public static int go_home_page = 2131755190;
        //转至反馈
        public static int go_to_feedback = 2131755191;
        //下午好
        public static int good_afternoon = 2131755192;
        //晚上好
        public static int good_evening = 2131755193;
        //习惯
        public static int habit = 2131755194;
        //习惯症状
        public static int habit_symptom = 2131755195;
        //更硬
        public static int harder = 2131755196;
        //最硬
        public static int hardest = 2131755197;
        //头
        public static int head = 2131755198;
        //头部压力
        public static int head_pressure = 2131755199;
        //心率
        public static int heart_rate = 2131755200;
        //身高
        public static int height = 2131755201;
        //帮助反馈
        public static int help_feedback = 2131755202;
        //历史标签版
        public static int history_tag_version = 2131755204;
        //输入电话邮箱
        public static int hit_input_phone_email = 2131755205;
        //图片背景上传
        public static int image_background_upload = 2131755207;
        //沉浸式背景音
        public static int immersive_soundscape = 2131755208;
        //输入的年龄
        public static int input_age = 2131755209;
        //输入设备名称
        public static int input_dev_name = 2131755210;
        //输入设备地址
        public static int input_dev_region = 2131755211;
        //输入身高
        public static int input_height = 2131755212;
        //输入颈宽
        public static int input_neck_width = 2131755213;
        //输入新的PWD
        public static int input_new_pwd = 2131755214;
        //输入电话号码
        public static int input_phone_number = 2131755215;
        //输入PWD
        public static int input_pwd = 2131755216;
        //输入性别
        public static int input_sex = 2131755217;
        //输入肩宽
        public static int input_shoulder_width = 2131755218;
        //输入验证码
        public static int input_sms_code = 2131755219;
        //输入用户名
        public static int input_user_name = 2131755220;
        //输入体重
        public static int input_weight = 2131755221;
        //加入
        public static int join = 2131755223;
        //加入中
        public static int joining = 2131755224;
        //加入等待
        public static int joining_wait = 2131755225;
        //保持登录
        public static int keep_login = 2131755226;
        //膝盖气囊
        public static int knee_air_bag = 2131755227;
        //知道了
        public static int knew = 2131755228;
        //最后一个版本
        public static int last_version = 2131755229;
        //后倾
        public static int lean_back = 2131755230;
        //左MCU
        public static int left_mcu = 2131755231;
        //左侧
        public static int left_side = 2131755232;
        //腿
        public static int legs = 2131755233;
        //腿部压力
        public static int legs_pressure = 2131755234;
        //躺
        public static int lie = 2131755235;
        //躺下睡姿
        public static int lie_down_sleep_posture = 2131755236;
        //躺睡姿
        public static int lie_sleep_posture = 2131755237;
        //抬起膝盖
        public static int lift_knees = 2131755238;
        //linux应用程序
        public static int linux_app = 2131755239;
        //位置
        public static int location = 2131755240;
        //位置权限对话框
        public static int location_permission_dialog = 2131755241;
        //登录
        public static int login = 2131755242;
        //登录信息无效
        public static int login_info_invalid = 2131755243;
        //登录条款
        public static int login_terms = 2131755244;
        //注销帐户
        public static int logout_account = 2131755245;
        //注销帐户提示
        public static int logout_tip = 2131755246;
        //下腰
        public static int lower_waist = 2131755247;
        //下腰压力
        public static int lower_waist_pressure = 2131755248;
        //躺卧
        public static int lying = 2131755249;
        //躺左睡姿势
        public static int lying_left_sleep_posture = 2131755250;
        //卧右睡姿势
        public static int lying_right_sleep_posture = 2131755251;
        //躺着睡觉姿势
        public static int lying_sleep_posture = 2131755252;
        //男性
        public static int male = 2131755269;
        //手动自适应描述
        public static int manual_adaptive_desc = 2131755270;
        //手动自适应指南
        public static int manual_adaptive_guide = 2131755271;
        //垫子硬度
        public static int mattress_firmness = 2131755294;
        //垫子硬度描述
        public static int mattress_firmness_describe = 2131755295;
        //垫子硬度提示
        public static int mattress_firmness_tip = 2131755296;
        //垫子硬度标题
        public static int mattress_firmness_title = 2131755297;
        //垫子MAC
        public static int mattress_mac = 2131755298;
        //垫子模型
        public static int mattress_model = 2131755299;
        //垫子位置
        public static int mattress_position = 2131755300;
        //垫子存储
        public static int mattress_storage = 2131755301;
        //最大限度
        public static int maximum = 2131755302;
        //最小值
        public static int minimum = 2131755303;
        //适中
        public static int moderate = 2131755304;
        //修改设备名称
        public static int modify_dev_name = 2131755305;
        //修改设备区域
        public static int modify_dev_region = 2131755306;
        //早晨
        public static int morning = 2131755307;
        //肌肉平衡
        public static int muscle_balance = 2131755370;
        //肌肉身体部位
        public static int muscle_body_parts = 2131755371;
        //肌肉身体部位信息
        public static int muscle_body_parts_info = 2131755372;
        //肌肉疲劳放松
        public static int muscle_fatigue_relaxation = 2131755373;
        //肌肉功能信息
        public static int muscle_function_info = 2131755374;
        //肌肉放松
        public static int muscle_relax = 2131755375;
        //名称
        public static int name = 2131755376;
        //颈部宽度
        public static int neck_width = 2131755377;
        //需要反馈
        public static int need_feedback = 2131755378;
        //需要重置电话
        public static int need_reset_phone = 2131755379;
        //网络名称
        public static int net_name = 2131755380;
        //网络连接
        public static int network_connection = 2131755381;
        //网络错误
        public static int network_error = 2131755382;
        //新版
        public static int new_version = 2131755383;
        //下一个
        public static int next = 2131755384;
        //下一次
        public static int next_time = 2131755385;
        //没有床提示
        public static int no_bed_tip = 2131755386;
        //没有找到装置
        public static int no_found_dev_again = 2131755387;
        //未找到设备提示
        public static int no_found_dev_tip = 2131755388;
        //没有贸易账户
        public static int no_trade_account = 2131755389;
        //没有绑定床侧提示
        public static int not_bind_bed_side_tip = 2131755390;
        //没有绑定床提示
        public static int not_bind_bed_tip = 2131755391;
        //没有连接设备
        public static int not_connect_dev_tip = 2131755392;
        //没有数据错误
        public static int not_data_error = 2131755393;
        //没网提示
        public static int not_network_tip = 2131755394;
        //没有调查问卷提示
        public static int not_questionnaire_tip = 2131755395;
        //不是用户
        public static int not_user = 2131755396;
        //1小时
        public static int one_hour = 2131755397;
        //打开
        public static int open = 2131755398;
        //选项
        public static int options = 2131755399;
        //OTA应用
        public static int ota_app = 2131755400;
        //ota包
        public static int ota_package = 2131755401;
        //其他部分
        public static int other_parts = 2131755402;
        //其他睡眠姿势
        public static int other_sleep_posture = 2131755403;
        //配对失败
        public static int pair_fail = 2131755404;
        //配对成功
        public static int pair_success = 2131755405;
        //配对
        public static int pairing = 2131755406;
        //蓝牙
        public static int permission_bluetooth = 2131755412;
        //获取蓝牙权限
        public static int permission_bluetooth_desc = 2131755413;
        //摄像头
        public static int permission_camera = 2131755414;
        //获取相机权限
        public static int permission_camera_desc = 2131755415;
        //互联网权限
        public static int permission_internet = 2131755416;
        //获取互联网权限
        public static int permission_internet_desc = 2131755417;
        //定位权限
        public static int permission_location = 2131755418;
        //获取定位权限
        public static int permission_location_desc = 2131755419;
        //存储权限
        public static int permission_storage = 2131755420;
        //获取存储权限
        public static int permission_storage_desc = 2131755421;
        //电话号码格式错误
        public static int phone_format_error = 2131755422;
        //相册
        public static int photo_album = 2131755423;
        //枕头调整
        public static int pillow_adjust = 2131755424;
        //信息枕头调整
        public static int pillow_adjust_info = 2131755425;
        //放置枕头
        public static int place_pillows = 2131755426;
        //放置枕头提示
        public static int place_pillows_tip = 2131755427;
        //放好枕头
        public static int place_pillows_title = 2131755428;
        //下午
        public static int pm = 2131755429;
        //姿势评估
        public static int postural_assessment = 2131755430;
        //姿势评估提示
        public static int postural_assessment_tip = 2131755431;
        //隐私权
        public static int privacy_policy = 2131755432;
        //问题的详细信息
        public static int problem_details = 2131755433;
        //pwd
        public static int pwd = 2131755434;
        //pwd mismatch
        public static int pwd_error = 2131755435;
        //PWD格式错误
        public static int pwd_format_error = 2131755436;
        //pwd登录
        public static int pwd_login = 2131755437;
        //PWD提示
        public static int pwd_tip = 2131755438;
        //关注的问题
        public static int questions_focus = 2131755439;
        //宁静的躺下经验
        public static int quiet_lying_experience = 2131755440;
        //宁静的躺下提示
        public static int quiet_lying_experience_tip = 2131755441;
        //退出
        public static int quit = 2131755442;
        //后
        public static int rear = 2131755443;
        //放松背
        public static int relief_back = 2131755444;
        //恢复默认值
        public static int reset_default = 2131755445;
        //重置pwd
        public static int reset_pwd = 2131755446;
        //重置短信验证码
        public static int reset_sms_code = 2131755447;
        //请稍后重置验证码
        public static int reset_sms_code_later = 2131755448;
        //呼吸频率
        public static int respiratory_rate = 2131755449;
        //检索设备
        public static int retrieve_device = 2131755450;
        //右MCU
        public static int right_mcu = 2131755451;
        //右侧
        public static int right_side = 2131755452;
        //帐户注销后的权利
        public static int rights_after_account_cancel = 2131755453;
        //帐户注销后的权利内容
        public static int rights_after_account_cancel_content = 2131755454;
        //保存
        public static int save = 2131755455;
        //保存集
        public static int save_set = 2131755456;
        //扫描身体
        public static int scan_body = 2131755457;
        //扫描身体提示
        public static int scan_body_tip = 2131755458;
        //sdk列表
        public static int sdk_list = 2131755459;
        //再次搜索
        public static int search_again = 2131755460;
        //搜索问题
        public static int search_problem = 2131755462;
        //搜索
        public static int searching = 2131755464;
        //搜索提示
        public static int searching_tip = 2131755465;
        //选择床侧
        public static int select_bed_side = 2131755468;
        //选择床提示
        public static int select_bed_tip = 2131755469;
        //选择位置
        public static int select_location = 2131755470;
        //严重的
        public static int serious = 2131755471;
        //设置网
        public static int set_net = 2131755472;
        //设置pwd
        public static int set_pwd = 2131755473;
        //现在设置
        public static int set_up_now = 2131755474;
        //性别
        public static int sex = 2131755475;
        //肩部压力
        public static int shoulder_pressure = 2131755476;
        //肩宽
        public static int shoulder_width = 2131755477;
        //肩膀
        public static int shoulders = 2131755478;
        //显示床模型
        public static int show_bed_model = 2131755479;
        //单人
        public static int single = 2131755482;
        //静坐姿势
        public static int sitting_lying_sleep_posture = 2131755483;
        //跳过配置
        public static int skip_config = 2131755484;
        //睡眠周期
        public static int sleep_cycle = 2131755485;
        //睡眠监测
        public static int sleep_monitoring = 2131755486;
        //睡眠质量评估
        public static int sleep_quality_assessment = 2131755487;
        //轻微的
        public static int slight = 2131755488;
        //短信验证码登录
        public static int sms_code_login = 2131755489;
        //短信验证码发送
        public static int sms_code_send_to = 2131755490;
        //短信验证码成功
        public static int sms_code_success = 2131755491;
        //SMS登录
        public static int sms_login = 2131755492;
        //SMS登录提示
        public static int sms_login_tip = 2131755493;
        //更软了
        public static int softer = 2131755494;
        //最柔软的
        public static int softest = 2131755495;
        //脊柱平坦
        public static int spine_flatness = 2131755496;
        //运动
        public static int sports = 2131755497;
        //标准
        public static int standard = 2131755498;
        //开始
        public static int start = 2131755499;
        //开始调整
        public static int start_adjusting = 2131755500;
        //开始定制
        public static int start_customizing = 2131755501;
        //立即停止
        public static int stop_now = 2131755503;
        //劳损
        public static int strain = 2131755504;
        //劳损情况
        public static int strain_condition = 2131755505;
        //劳损问题
        public static int strain_injury_question = 2131755506;
        //劳损问题任务注释
        public static int strain_injury_question_task_note = 2131755507;
        //劳损问题任务提示
        public static int strain_injury_question_task_tip = 2131755508;
        //劳损问题提示
        public static int strain_injury_question_tip = 2131755509;
        //劳损疼痛
        public static int strain_pain = 2131755510;
        //劳损疼痛症状
        public static int strain_pain_symptom = 2131755511;
        //压力可视化
        public static int stress_visual = 2131755512;
        //提交
        public static int submit = 2131755513;
        //系统权限管理
        public static int sys_permission_manage = 2131755514;
        //标签清单
        public static int tag_list = 2131755515;
        //标签管理
        public static int tag_manage = 2131755516;
        //标签管理提示
        public static int tag_manage_hint = 2131755517;
        //拍照
        public static int take_photo = 2131755518;
        //帐户注销后的条款
        public static int terms_after_account_cancel = 2131755519;
        //帐户注销后的条款内容
        public static int terms_after_account_cancel_content = 2131755520;
        //使用条款
        public static int terms_use = 2131755521;
        //再想
        public static int think_again = 2131755522;
        //提示
        public static int tip = 2131755523;
        //图像格式提示
        public static int tip_image_format = 2131755524;
        //外出睡觉
        public static int to_out_sleep = 2131755525;
        //牵引力注意事项
        public static int traction_caution_use = 2131755526;
        //牵引力注意事项一
        public static int traction_caution_use_one = 2131755527;
        //牵引力注意事项三
        public static int traction_caution_use_three = 2131755528;
        //牵引力注意事项二
        public static int traction_caution_use_two = 2131755529;
        //牵引力对话框内容
        public static int traction_dialog_content = 2131755530;
        //牵引力对话框标题
        public static int traction_dialog_title = 2131755531;
        //牵引力持续时间
        public static int traction_duration = 2131755532;
        //牵引功能作用
        public static int traction_feature_works = 2131755533;
        //牵引功能作用一
        public static int traction_feature_works_one = 2131755534;
        //牵引功能作用三
        public static int traction_feature_works_three = 2131755535;
        //牵引功能作用二
        public static int traction_feature_works_two = 2131755536;
        //高牵引力
        public static int traction_high = 2131755537;
        //高拉力标题
        public static int traction_high_title = 2131755538;
        //较高牵引力
        public static int traction_higher = 2131755539;
        //较高牵引力标题
        public static int traction_higher_title = 2131755540;
        //牵引强度
        public static int traction_intensity = 2131755541;
        //低牵引力
        public static int traction_low = 2131755542;
        //低牵引力标题
        public static int traction_low_title = 2131755543;
        //MID牵引力
        public static int traction_mid = 2131755544;
        //MID牵引力标题
        public static int traction_mid_title = 2131755545;
        //牵引模式
        public static int traction_mode = 2131755546;
        //牵引目的
        public static int traction_purpose = 2131755547;
        //牵引力开始
        public static int traction_start = 2131755548;
        //牵引力停
        public static int traction_stop = 2131755549;
        //试试看
        public static int try_again_now = 2131755550;
        //20分钟
        public static int twenty_minute = 2131755551;
        //两个小时
        public static int two_hour = 2131755552;
        //两个密码匹配
        public static int two_pwd_match = 2131755553;
        //解除配对
        public static int unpair = 2131755554;
        //解除配对内容
        public static int unpair_content = 2131755555;
        //解除配对标题
        public static int unpair_title = 2131755556;
        //更新型号
        public static int update_model = 2131755557;
        //立即升级
        public static int upgrade_now = 2131755558;
        //上腰
        public static int upper_waist = 2131755559;
        //上腰压力
        public static int upper_waist_pressure = 2131755560;
        //用户协议
        public static int user_agreement = 2131755561;
        //用户说明
        public static int user_instructions = 2131755562;
        //用户说明提示
        public static int user_instructions_tip = 2131755563;
        //用户名
        public static int user_name = 2131755564;
        //用户隐私
        public static int user_privacy = 2131755565;
        //版本
        public static int version = 2131755566;
        //语音cmd
        public static int voice_cmd = 2131755567;
        //语音Cmd描述
        public static int voice_cmd_desc = 2131755568;
        //语音控制
        public static int voice_control = 2131755569;
        //语音描述
        public static int voice_desc = 2131755570;
        //腰疼放松
        public static int waist_pain_relief = 2131755571;
        //腰部疼痛放松信息
        public static int waist_pain_relief_info = 2131755572;
        //腰部推荐设置
        public static int waist_recommended_settings = 2131755573;
        //体重
        public static int weight = 2131755574;
        //Wi-Fi连接提示
        public static int wifi_connect_tip = 2131755575;
        //您可以
        public static int you_can = 2131755576;
        //你的自适应模型
        public static int your_adaptive_model = 2131755577;
        //你的人体评估报告
        public static int your_human_assessment_report = 2131755578;
        private string() {
        }
    }

    /**
     * 样式
     */
    public static final class style {
        //基础主题
        public static int Base_Theme_QremSmartBed = 2131820664;
        //圆形图片视图样式
        public static int CircleImageViewStyle = 2131820835;
        //圆角图片样式
        public static int RoundedImage = 2131820870;
        //启动画面主题
        public static int SplashTheme = 2131820950;
        //标准对话框主题
        public static int StandardDialogTheme = 2131820951;
        //智能床主题
        public static int Theme_QremSmartBed = 2131821177;
        private style() {
        }
    }

    /**
     * 可设置属性
     */
    public static final class styleable {
        //自定义View的属性：脊柱曲线虚线在控件中的自定义属性
        public static int SpineCurveDashedLineView_spineLineColor = 0;
        //垂直虚线的自定义属性
        public static int VerticalDashedLineView_lineColor = 0;
        //脊柱曲线虚线的属性数组
        public static int[] SpineCurveDashedLineView = {2130904029};
        //垂直虚线线的属性数组
        public static int[] VerticalDashedLineView = {2130903739};
        private styleable() {
        }
    }

    public static final class xml {
        //data数据备份规则
        public static int backup_rules = 2131951616;
        //data数据提取规则
        public static int data_extraction_rules = 2131951617;
        //文件路径
        public static int file_paths = 2131951618;
        private xml() {
        }
    }
}
