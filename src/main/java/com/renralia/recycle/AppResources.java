package com.renralia.recycle;

/**
 * Resource ids read by the check module, each equal to its id in {@link R}.
 */
public final class AppResources {

	public static final class layout {
		public static final int activity_artificial_page_recycle = R.layout.activity_artificial_page_recycle;
		public static final int activity_artificial_select_list_recycle = R.layout.activity_artificial_select_list_recycle;
		public static final int activity_model_is_shield = R.layout.activity_model_is_shield;
		public static final int activity_profit_no_config = R.layout.activity_profit_no_config;
		public static final int activity_screen_check_recycle = R.layout.activity_screen_check_recycle;
	}

	public static final class id {
		public static final int action_bar_left = R.id.action_bar_left;
		public static final int bg = R.id.bg;
		public static final int btnBottom = R.id.btnBottom;
		public static final int imgDesc = R.id.imgDesc;
		public static final int iv_tip_blue = R.id.iv_tip_blue;
		public static final int iv_tip_green = R.id.iv_tip_green;
		public static final int iv_tip_red = R.id.iv_tip_red;
		public static final int iv_tip_white = R.id.iv_tip_white;
		public static final int listView = R.id.listView;
		public static final int radioOption = R.id.radioOption;
		public static final int textDesc = R.id.textDesc;
		public static final int textInfo = R.id.textInfo;
		public static final int textPageTitle = R.id.textPageTitle;
		public static final int textTitle = R.id.textTitle;
		public static final int tv_profit_us = R.id.tv_profit_us;
		public static final int tv_screen_time = R.id.tv_screen_time;
	}

	public static final class ResourceIds {
		public static final int available = R.string.available;
		public static final int bluetooth = R.string.bluetooth;
		public static final int call = R.string.call;
		public static final int camera = R.string.camera;
		public static final int cancel = R.string.cancel;
		public static final int checking = R.string.checking;
		public static final int confirm = R.string.confirm;
		public static final int dialog_screen_cancle = R.string.dialog_screen_cancle;
		public static final int dialog_screen_text1 = R.string.dialog_screen_text1;
		public static final int dialog_screen_text2 = R.string.dialog_screen_text2;
		public static final int dialog_screen_text3 = R.string.dialog_screen_text3;
		public static final int dialog_screen_title = R.string.dialog_screen_title;
		public static final int exception = R.string.exception;
		public static final int exit_check_info = R.string.exit_check_info;
		public static final int exit_check_title = R.string.exit_check_title;
		public static final int ganying = R.string.ganying;
		public static final int gyro = R.string.gyro;
		public static final int light = R.string.light;
		public static final int locker = R.string.locker;
		public static final int micro = R.string.micro;
		public static final int no_support = R.string.no_support;
		public static final int not_check = R.string.not_check;
		public static final int not_has_camera = R.string.not_has_camera;
		public static final int recycle_desc_touch = R.string.recycle_desc_touch;
		public static final int recycle_info_touch = R.string.recycle_info_touch;
		public static final int recycle_title_evaluate = R.string.recycle_title_evaluate;
		public static final int recycle_title_touch = R.string.recycle_title_touch;
		public static final int shake = R.string.shake;
		public static final int speaker = R.string.speaker;
		public static final int start_check = R.string.start_check;
		public static final int wifi = R.string.wifi;
	}

	public static final class DrawableRes {
		public static final int alertdialog_left_selector = R.drawable.alertdialog_left_selector;
		public static final int alertdialog_right_selector = R.drawable.alertdialog_right_selector;
		public static final int alertdialog_single_selector = R.drawable.alertdialog_single_selector;
		public static final int ico_wrong = R.drawable.ico_wrong;
		public static final int ico_yes = R.drawable.ico_yes;
		public static final int recycle_logo_touch = R.drawable.recycle_logo_touch;
		public static final int rotate_evaluate_phone_progress_recycle = R.drawable.rotate_evaluate_phone_progress_recycle;
	}

	public static final class ArrayRes {
		public static final int check_list_class = R.array.check_list_class;
		public static final int check_list_class_api21 = R.array.check_list_class_api21;
		public static final int check_list_name = R.array.check_list_name;
	}

	public static final class LayoutRes {
		public static final int dialog_alertdialog = R.layout.dialog_alertdialog;
		public static final int dialog_select_list = R.layout.dialog_select_list;
	}

	public static final class IdRes {
		public static final int btn_neg = R.id.btn_neg;
		public static final int btn_pos = R.id.btn_pos;
		public static final int btn_select_cancel = R.id.btn_select_cancel;
		public static final int btn_select_text1 = R.id.btn_select_text1;
		public static final int btn_select_text2 = R.id.btn_select_text2;
		public static final int btn_select_text3 = R.id.btn_select_text3;
		public static final int img_line = R.id.img_line;
		public static final int lLayout_bg = R.id.lLayout_bg;
		public static final int tv_select_title = R.id.tv_select_title;
		public static final int txt_msg = R.id.txt_msg;
		public static final int txt_title = R.id.txt_title;
	}

	public static final class StyleRes {
		public static final int AlertDialogStyle = R.style.AlertDialogStyle;
		public static final int transparentFrameWindowStyle = R.style.transparentFrameWindowStyle;
	}

	public static final class AnimRes {
		public static final int rotate_clockwise = R.anim.rotate_clockwise;
	}
}
