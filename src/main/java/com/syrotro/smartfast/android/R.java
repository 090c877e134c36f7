package com.syrotro.smartfast.android;

public final class R {
    public static final class attr {
        public static final int batchId=0x7f010004;
        public static final int gif=0x7f010000;
        public static final int gifMoviewViewStyle=0x7f010002;
        public static final int loading_pic=0x7f010003;
        public static final int paused=0x7f010001;
    }
    public static final class color {
        public static final int background=0x7f070000;
        public static final int black=0x7f070003;
        public static final int blue=0x7f070005;
        public static final int coffee=0x7f070008;
        public static final int gray=0x7f070002;
        public static final int green=0x7f070009;
        public static final int grey=0x7f07000a;
        public static final int item_transparent_color=0x7f070010;
        public static final int list_item_long_press_bg=0x7f070012;
        public static final int main_bg_color=0x7f07000f;
        public static final int pink=0x7f070006;
        public static final int red=0x7f070004;
        public static final int refreshable_bg_color=0x7f070011;
        public static final int right_bg_color=0x7f07000e;
        public static final int titlered=0x7f070013;
        public static final int top_bar=0x7f07000c;
        public static final int top_bar1=0x7f07000d;
        public static final int transparent=0x7f07000b;
        public static final int white=0x7f070001;
        public static final int yellow=0x7f070007;
    }
    public static final class drawable {
        public static final int alert=0x7f020005;
        public static final int app_update_dialog_bg=0x7f02000a;
        public static final int app_update_dialog_cancel_btn_bg_normal=0x7f02000b;
        public static final int app_update_dialog_cancel_btn_bg_pressed=0x7f02000c;
        public static final int app_update_dialog_cancel_btn_bg_x=0x7f02000d;
        public static final int app_update_dialog_ok_btn_bg_normal=0x7f02000e;
        public static final int app_update_dialog_ok_btn_bg_pressed=0x7f02000f;
        public static final int app_update_dialog_ok_btn_bg_x=0x7f020010;
        public static final int app_update_dialog_title_bg=0x7f020011;
        public static final int arc_main_menu_normal=0x7f020012;
        public static final int arc_main_menu_plus=0x7f020013;
        public static final int arc_main_menu_press=0x7f020014;
        public static final int arc_sub_menu_bg_focus=0x7f020015;
        public static final int arc_sub_menu_bg_normal=0x7f020016;
        /** 圆形菜单 */
        public static final int arc_sub_menu_item_bg=0x7f020017;
        public static final int arc_sub_menu_item_bg_x=0x7f020018;
        public static final int back_button_formal=0x7f02002e;
        public static final int back_button_press=0x7f02002f;
        public static final int base_buttonbluerectangle1_button=0x7f020032;
        public static final int base_buttonbluerectangle_button=0x7f020033;
        public static final int base_buttonbluerectangle_x=0x7f020034;
        public static final int base_itembackground2_linearlayout=0x7f020035;
        public static final int camera_crop_height=0x7f02003e;
        public static final int camera_crop_width=0x7f02003f;
        public static final int common_back_x=0x7f020043;
        public static final int common_backgroundprogressbar_linearlayout=0x7f020044;
        public static final int common_button1_button=0x7f020046;
        public static final int common_button_button=0x7f020047;
        public static final int common_button_x=0x7f020048;
        public static final int common_file_icon=0x7f02004a;
        public static final int common_fold_icon=0x7f02004b;
        public static final int common_input1_editview=0x7f02004d;
        public static final int common_input_editview=0x7f02004e;
        public static final int common_input_editview_x=0x7f02004f;
        /** 进度条 */
        public static final int common_progressbar_bg_focus=0x7f020051;
        public static final int common_progressbar_bg_normal=0x7f020052;
        public static final int common_progressbar_style=0x7f020053;
        public static final int custom_toast_bg=0x7f020075;
        public static final int file_brower_list_item_color_bg=0x7f0200ed;
        public static final int focused=0x7f020100;
        public static final int guide_index_normal=0x7f02010c;
        public static final int guide_index_selected=0x7f02010d;
        public static final int ic_launcher=0x7f020119;
        public static final int ic_pulltorefresh_arrow=0x7f02011a;
        public static final int ic_pulltorefresh_up=0x7f02011b;
        public static final int icon=0x7f02011c;
        public static final int image_delete=0x7f020159;
        public static final int indicator_autocrop=0x7f020165;
        public static final int left_r=0x7f02016c;
        public static final int navigation_start_button=0x7f0201bc;
        public static final int nofocused=0x7f0201bd;
        public static final int page_indicator=0x7f0201cb;
        public static final int page_indicator_focused=0x7f0201cc;
        public static final int pop_up_box_l=0x7f0201d3;
        public static final int pop_up_box_r=0x7f0201d4;
        public static final int progress_bg=0x7f0201d9;
        public static final int progress_cancel_button=0x7f0201da;
        public static final int progress_cancel_def=0x7f0201db;
        public static final int progress_cancel_sel=0x7f0201dc;
        public static final int progressbar_style=0x7f0201de;
        public static final int pulltorefreshview_arrow=0x7f0201df;
        public static final int pulltorefreshview_arrow_up=0x7f0201e0;
        public static final int record_animate_01=0x7f0201e5;
        public static final int record_animate_02=0x7f0201e6;
        public static final int record_animate_03=0x7f0201e7;
        public static final int record_animate_04=0x7f0201e8;
        public static final int record_animate_05=0x7f0201e9;
        public static final int record_animate_06=0x7f0201ea;
        public static final int record_animate_07=0x7f0201eb;
        public static final int record_animate_08=0x7f0201ec;
        public static final int record_animate_09=0x7f0201ed;
        public static final int record_animate_10=0x7f0201ee;
        public static final int record_animate_11=0x7f0201ef;
        public static final int record_animate_12=0x7f0201f0;
        public static final int record_animate_13=0x7f0201f1;
        public static final int record_animate_14=0x7f0201f2;
        public static final int record_background=0x7f0201f3;
        public static final int record_bg=0x7f0201f4;
        public static final int record_voice_to_short=0x7f0201f5;
        public static final int rect_menu_item_appointment_bg_x=0x7f0201f6;
        public static final int rect_menu_item_complaint_bg_x=0x7f0201f7;
        public static final int rect_menu_item_favority_bg_x=0x7f0201f8;
        public static final int rect_menu_item_living_bg_x=0x7f0201f9;
        public static final int rect_menu_item_rearch_bg_x=0x7f0201fa;
        public static final int rect_menu_item_remind_bg_x=0x7f0201fb;
        public static final int rect_menu_item_suppervise_bg_x=0x7f0201fc;
        public static final int rect_sub_menu_appointment=0x7f0201fd;
        public static final int rect_sub_menu_appointment_focus=0x7f0201fe;
        public static final int rect_sub_menu_complaint=0x7f0201ff;
        public static final int rect_sub_menu_complaint_focus=0x7f020200;
        public static final int rect_sub_menu_living_bg_normal=0x7f020201;
        public static final int rect_sub_menu_living_bg_press=0x7f020202;
        public static final int rect_sub_menu_remind=0x7f020203;
        public static final int rect_sub_menu_remind_focus=0x7f020204;
        public static final int rect_sub_menu_search_focus=0x7f020205;
        public static final int rect_sub_menu_search_normal=0x7f020206;
        public static final int rect_sub_menu_suggestion=0x7f020207;
        public static final int rect_sub_menu_suggestion_focus=0x7f020208;
        public static final int rect_sub_menu_supervise=0x7f020209;
        public static final int rect_sub_menu_supervise_focus=0x7f02020a;
        public static final int rect_test=0x7f02020b;
        /** 菜单 */
        public static final int rectangle_menu_bg=0x7f02020c;
        public static final int return_pre_dir=0x7f020210;
        public static final int return_root_dir=0x7f020211;
        public static final int right_r=0x7f020215;
        public static final int smartfast_ui_listview_pulltorefresh_arrow_down=0x7f02025a;
        public static final int smartfast_ui_listview_pulltorefresh_arrow_up=0x7f02025b;
        public static final int top_navigation_bg=0x7f0202a7;
        public static final int top_navigation_bg_x=0x7f0202a8;
        public static final int top_navigation_transparent_bg=0x7f0202a9;
        public static final int upgrade_button_cancle=0x7f0202c3;
        public static final int upgrade_button_ok=0x7f0202c4;
        public static final int validate_code=0x7f0202c5;
        public static final int white_line_bg=0x7f0202cf;
    }
    public static final class id {
        public static final int MsgContent=0x7f0b00db;
        public static final int MsgFoot=0x7f0b00dc;
        public static final int MsgTitle=0x7f0b00da;
        public static final int allViewRow=0x7f0b0094;
        public static final int app_update_dialog_errorHint=0x7f0b004a;
        public static final int arc_sub_menu_item_image=0x7f0b004e;
        public static final int arc_sub_menu_item_root=0x7f0b004d;
        public static final int arc_sub_menu_item_title=0x7f0b004f;
        public static final int b1=0x7f0b00ef;
        public static final int b10=0x7f0b00f8;
        public static final int b11=0x7f0b00f9;
        public static final int b12=0x7f0b00fa;
        public static final int b13=0x7f0b00fb;
        public static final int b14=0x7f0b00fc;
        public static final int b15=0x7f0b00fd;
        public static final int b16=0x7f0b00fe;
        public static final int b17=0x7f0b00ff;
        public static final int b18=0x7f0b0100;
        public static final int b19=0x7f0b0101;
        public static final int b2=0x7f0b00f0;
        public static final int b20=0x7f0b0102;
        public static final int b3=0x7f0b00f1;
        public static final int b4=0x7f0b00f2;
        public static final int b5=0x7f0b00f3;
        public static final int b6=0x7f0b00f4;
        public static final int b7=0x7f0b00f5;
        public static final int b8=0x7f0b00f6;
        public static final int b9=0x7f0b00f7;
        public static final int button=0x7f0b015c;
        public static final int cache=0x7f0b0066;
        public static final int cache5_data=0x7f0b006d;
        public static final int cache_2=0x7f0b0067;
        public static final int cache_data=0x7f0b006c;
        public static final int cache_weather=0x7f0b006e;
        public static final int cancel=0x7f0b0072;
        public static final int clear_all=0x7f0b0070;
        public static final int clear_data=0x7f0b006f;
        public static final int clear_picture=0x7f0b006a;
        public static final int clear_picture_2=0x7f0b006b;
        public static final int content1=0x7f0b0064;
        public static final int content2=0x7f0b0065;
        public static final int dialog_img=0x7f0b0256;
        public static final int dialog_menu_gridview=0x7f0b00dd;
        public static final int dialog_message=0x7f0b00df;
        public static final int dialog_title=0x7f0b00de;
        public static final int download1=0x7f0b0104;
        public static final int download2=0x7f0b0106;
        public static final int download20_1=0x7f0b00ed;
        public static final int download20_2=0x7f0b00ee;
        public static final int download3=0x7f0b0108;
        public static final int end=0x7f0b00ec;
        public static final int file_browers_top_left_btn=0x7f0b00e4;
        public static final int file_browers_top_right_btn=0x7f0b00e6;
        public static final int file_browers_top_title=0x7f0b00e5;
        public static final int file_browser_top_container=0x7f0b00e3;
        public static final int gif1=0x7f0b024b;
        public static final int guidePages=0x7f0b0211;
        public static final int guide_end_btn=0x7f0b0135;
        public static final int guide_index_view_area=0x7f0b0134;
        public static final int guide_view_pager=0x7f0b0132;
        public static final int icon=0x7f0b0040;
        public static final int identificate_cancel=0x7f0b0061;
        public static final int identificate_idCardNum=0x7f0b005c;
        public static final int identificate_loginGovPW=0x7f0b005e;
        public static final int identificate_phoneNum=0x7f0b005b;
        public static final int identificate_submit=0x7f0b0060;
        public static final int identificate_title=0x7f0b005a;
        public static final int identificate_userName=0x7f0b005d;
        public static final int identificate_validateCode=0x7f0b005f;
        public static final int image=0x7f0b00d7;
        public static final int image_view1=0x7f0b0103;
        public static final int image_view2=0x7f0b0105;
        public static final int image_view3=0x7f0b0107;
        public static final int ivIcon=0x7f0b00e8;
        public static final int left=0x7f0b0011;
        public static final int linearLayout01=0x7f0b0210;
        public static final int lvFiles=0x7f0b00e7;
        public static final int ok=0x7f0b028a;
        public static final int parentlayout=0x7f0b00d9;
        public static final int progress=0x7f0b0071;
        public static final int pull_to_load_image=0x7f0b0253;
        public static final int pull_to_load_progress=0x7f0b0252;
        public static final int pull_to_load_text=0x7f0b0254;
        public static final int pull_to_refresh_header=0x7f0b0251;
        public static final int pull_to_refresh_image=0x7f0b024d;
        public static final int pull_to_refresh_progress=0x7f0b024e;
        public static final int pull_to_refresh_text=0x7f0b024f;
        public static final int pull_to_refresh_updated_at=0x7f0b0255;
        public static final int record=0x7f0b0257;
        public static final int rect_menu_item_image=0x7f0b0259;
        public static final int rect_menu_item_title=0x7f0b025a;
        public static final int rectangle_menu_gridview=0x7f0b0258;
        public static final int refreshable_container_image=0x7f0b025d;
        public static final int refreshable_container_progress=0x7f0b025c;
        public static final int refreshable_container_text=0x7f0b025e;
        public static final int refreshable_container_updated_at=0x7f0b025f;
        public static final int refreshable_link=0x7f0b0260;
        public static final int refreshable_relative=0x7f0b025b;
        public static final int result=0x7f0b00ea;
        public static final int right=0x7f0b0012;
        public static final int save=0x7f0b00d8;
        public static final int show_picture=0x7f0b0068;
        public static final int show_picture_2=0x7f0b0069;
        public static final int smartfast_exception_confirm_exception_hint_textView=0x7f0b028d;
        public static final int smartfast_exception_notupload_button=0x7f0b028f;
        public static final int smartfast_exception_upload_button=0x7f0b028e;
        public static final int smartfast_ui_listview_footer_arrowImageView=0x7f0b0290;
        public static final int smartfast_ui_listview_footer_hintTextView=0x7f0b0294;
        public static final int smartfast_ui_listview_footer_loadDataLayout=0x7f0b0292;
        public static final int smartfast_ui_listview_footer_progressBar=0x7f0b0291;
        public static final int smartfast_ui_listview_footer_stateTextView=0x7f0b0293;
        public static final int smartfast_ui_listview_header_arrowImageView=0x7f0b0295;
        public static final int smartfast_ui_listview_header_hintTextView=0x7f0b0299;
        public static final int smartfast_ui_listview_header_loadDataLayout=0x7f0b0297;
        public static final int smartfast_ui_listview_header_progressBar=0x7f0b0296;
        public static final int smartfast_ui_listview_header_stateTextView=0x7f0b0298;
        public static final int start=0x7f0b00eb;
        public static final int start_Button=0x7f0b0213;
        public static final int textMore=0x7f0b02a1;
        public static final int textRow1=0x7f0b029e;
        public static final int textRow2=0x7f0b029f;
        public static final int textRow3=0x7f0b02a0;
        public static final int tips=0x7f0b0095;
        public static final int title=0x7f0b0025;
        public static final int tvFileName=0x7f0b00e9;
        public static final int upload=0x7f0b0109;
        public static final int viewGroup=0x7f0b0212;
    }
    public static final class layout {
        public static final int app_update_dialog=0x7f03000d;
        public static final int arc_sub_menu_item=0x7f03000e;
        public static final int bind_user_to_gov_dialog=0x7f030012;
        public static final int cache_main=0x7f030014;
        public static final int cancel_progress_dialog=0x7f030015;
        public static final int common_toast_panel=0x7f03001b;
        public static final int cropimage=0x7f03002b;
        public static final int custom_pic_toast=0x7f03002c;
        public static final int custom_toast=0x7f03002d;
        public static final int dialog_menu=0x7f03002e;
        public static final int download_view=0x7f03002f;
        public static final int file_browser_list=0x7f030032;
        public static final int file_browser_list_item=0x7f030033;
        public static final int file_storage_main=0x7f030034;
        public static final int filedownload_main=0x7f030035;
        public static final int fileupload_main=0x7f030036;
        public static final int guide=0x7f030043;
        public static final int image_text_button=0x7f030050;
        public static final int main=0x7f030058;
        public static final int navigation=0x7f030081;
        public static final int progress_dialog=0x7f030096;
        public static final int pulltorefreshview_footer=0x7f030099;
        public static final int pulltorefreshview_header=0x7f03009a;
        public static final int record_dialog=0x7f03009b;
        public static final int record_main=0x7f03009c;
        public static final int rectangle_menu=0x7f03009d;
        public static final int rectangle_menu_item=0x7f03009e;
        public static final int refreshable_container_footer=0x7f03009f;
        public static final int refreshable_container_head=0x7f0300a0;
        public static final int show_upgrade_tip=0x7f0300ac;
        public static final int smartfast_exception_default_confirm_layout=0x7f0300b0;
        public static final int smartfast_ui_listview_pull_to_refresh_footer=0x7f0300b1;
        public static final int smartfast_ui_listview_pull_to_refresh_header=0x7f0300b2;
        public static final int smartfast_ui_listview_pull_to_refresh_nodata=0x7f0300b3;
        public static final int status_bar_content_template1=0x7f0300b5;
    }
    public static final class string {
        public static final int app_name=0x7f080001;
        public static final int common_dialog_cancelBtn_text=0x7f080006;
        public static final int common_dialog_submitBtn_text=0x7f080005;
        public static final int current_dir=0x7f080002;
        public static final int hello=0x7f080000;
        public static final int root_dir=0x7f080004;
        public static final int uplevel_dir=0x7f080003;
    }
    public static final class style {
        public static final int DialogStyle=0x7f090001;
        public static final int DialogTheme=0x7f090003;
        public static final int Transparent=0x7f090008;
        public static final int Widget_GifMoviewView=0x7f090007;
        public static final int custom_dialog_theme=0x7f090005;
        public static final int dialog_all_transparent=0x7f090006;
        public static final int fontShadow_textview=0x7f090004;
        public static final int menuDialogTheme=0x7f090002;
        public static final int navigation_button_text=0x7f090000;
    }
    public static final class styleable {
        /**
         *自定义主题
        */
        public static final int[] CustomTheme={
            0x7f010002
        };
        public static final int CustomTheme_gifMoviewViewStyle=0;
        /**
           <p> Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #GifMoviewView_gif com.syrotro.smartfast.android:gif}</code></td><td></td></tr>
           <tr><td><code>{@link #GifMoviewView_paused com.syrotro.smartfast.android:paused}</code></td><td></td></tr>
           </table>
           @see #GifMoviewView_gif
           @see #GifMoviewView_paused
         */
        public static final int[] GifMoviewView={
            0x7f010000, 0x7f010001
        };
        /**
          <p>This symbol is the offset where the {@link com.syrotro.smartfast.android.R.attr#gif}
          attribute's value can be found in the {@link #GifMoviewView} array.
          @attr name com.syrotro.smartfast.android:gif
        */
        public static final int GifMoviewView_gif=0;
        /**
          <p>This symbol is the offset where the {@link com.syrotro.smartfast.android.R.attr#paused}
          attribute's value can be found in the {@link #GifMoviewView} array.
          @attr name com.syrotro.smartfast.android:paused
        */
        public static final int GifMoviewView_paused=1;
        /** Attributes for the AsyImageView.
           <p> Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #asyImageView_batchId com.syrotro.smartfast.android:batchId}</code></td><td></td></tr>
           <tr><td><code>{@link #asyImageView_loading_pic com.syrotro.smartfast.android:loading_pic}</code></td><td></td></tr>
           </table>
           @see #asyImageView_batchId
           @see #asyImageView_loading_pic
         */
        public static final int[] asyImageView={
            0x7f010003, 0x7f010004
        };
        /**
          <p>This symbol is the offset where the {@link com.syrotro.smartfast.android.R.attr#batchId}
          attribute's value can be found in the {@link #asyImageView} array.
          @attr name com.syrotro.smartfast.android:batchId
        */
        public static final int asyImageView_batchId=1;
        /**
          <p>This symbol is the offset where the {@link com.syrotro.smartfast.android.R.attr#loading_pic}
          attribute's value can be found in the {@link #asyImageView} array.
          @attr name com.syrotro.smartfast.android:loading_pic
        */
        public static final int asyImageView_loading_pic=0;
    };
}
