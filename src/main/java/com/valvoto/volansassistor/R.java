package com.valvoto.volansassistor;

public final class R {
    public static final class array {
        public static final int nettype=0x7f070000;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int button_border=0x7f050005;
        public static final int button_txt=0x7f050004;
        public static final int clientinfo_bg=0x7f050006;
        public static final int input_bg=0x7f050002;
        public static final int input_border=0x7f050003;
        public static final int label_txt=0x7f050001;
        public static final int layout_bg=0x7f050000;
    }
    public static final class drawable {
        public static final int background=0x7f020000;
        public static final int draw_button=0x7f020001;
        public static final int draw_clientinfo=0x7f020002;
        public static final int draw_input=0x7f020003;
        public static final int draw_output=0x7f020004;
        public static final int ic_launcher=0x7f020005;
        public static final int logo=0x7f020006;
    }
    public static final class id {
        public static final int app_version=0x7f0a0000;
        public static final int bandwidth_tv=0x7f0a000b;
        public static final int btnLogin=0x7f0a0008;
        public static final int btnReboot=0x7f0a0011;
        public static final int btnSetLoginConfig=0x7f0a0005;
        public static final int btnShowAbout=0x7f0a0038;
        public static final int btnShowClients=0x7f0a0039;
        public static final int btnShowWizard=0x7f0a0037;
        public static final int btnWanConfig=0x7f0a000f;
        public static final int btnWlanConfig=0x7f0a0040;
        public static final int edit_pass=0x7f0a0007;
        public static final int edt_pppoeaccount=0x7f0a001b;
        public static final int edt_pppoepwd=0x7f0a001c;
        public static final int enablecryptcb=0x7f0a003c;
        public static final int enablecryptlayout=0x7f0a003d;
        public static final int login_content=0x7f0a0001;
        public static final int loginlayout=0x7f0a0006;
        public static final int loginpwd1stedit=0x7f0a0002;
        public static final int loginpwd2ndedit=0x7f0a0003;
        public static final int logo=0x7f0a0009;
        public static final int menu_settings=0x7f0a0041;
        public static final int nettypeSpinner=0x7f0a0019;
        public static final int nettypeText=0x7f0a0018;
        public static final int pppoeLayout=0x7f0a001a;
        public static final int qos_label=0x7f0a000a;
        public static final int reboot_content=0x7f0a0010;
        public static final int showgwlabel=0x7f0a0032;
        public static final int showgwstatus=0x7f0a0033;
        public static final int showiplabel=0x7f0a002c;
        public static final int showipstatus=0x7f0a002d;
        public static final int showlinklabel=0x7f0a0035;
        public static final int showlinkstatus=0x7f0a0036;
        public static final int showmaclabel=0x7f0a0029;
        public static final int showmacstatus=0x7f0a002a;
        public static final int showmasklabel=0x7f0a002f;
        public static final int showmaskstatus=0x7f0a0030;
        public static final int shownewloginpwd=0x7f0a0004;
        public static final int showpasswdcb=0x7f0a003f;
        public static final int showpppoepwdcb=0x7f0a001d;
        public static final int showtypelabel=0x7f0a0026;
        public static final int showtypestatus=0x7f0a0027;
        public static final int showwanstatus=0x7f0a0023;
        public static final int slider=0x7f0a000c;
        public static final int slider_max_scale=0x7f0a000e;
        public static final int slider_min_scale=0x7f0a000d;
        public static final int ssidedit=0x7f0a003b;
        public static final int sta_ip=0x7f0a0014;
        public static final int sta_label=0x7f0a0012;
        public static final int sta_list=0x7f0a0017;
        public static final int sta_mac=0x7f0a0016;
        public static final int staticipLayout=0x7f0a001e;
        public static final int staticipaddr=0x7f0a001f;
        public static final int staticipdns=0x7f0a0022;
        public static final int staticipgw=0x7f0a0021;
        public static final int staticipmask=0x7f0a0020;
        public static final int status_layout=0x7f0a0024;
        public static final int sublayout_gateway=0x7f0a0031;
        public static final int sublayout_ip=0x7f0a002b;
        public static final int sublayout_link=0x7f0a0034;
        public static final int sublayout_mac=0x7f0a0028;
        public static final int sublayout_mask=0x7f0a002e;
        public static final int sublayout_staip=0x7f0a0013;
        public static final int sublayout_stamac=0x7f0a0015;
        public static final int sublayout_type=0x7f0a0025;
        public static final int wlan_content=0x7f0a003a;
        public static final int wlkeyedit=0x7f0a003e;
    }
    public static final class layout {
        public static final int about=0x7f030000;
        public static final int loginconfig=0x7f030001;
        public static final int main=0x7f030002;
        public static final int qos=0x7f030003;
        public static final int reboot=0x7f030004;
        public static final int spintype=0x7f030005;
        public static final int stainfo=0x7f030006;
        public static final int stalist=0x7f030007;
        public static final int wanconfig=0x7f030008;
        public static final int wanstatus=0x7f030009;
        public static final int wlan=0x7f03000a;
    }
    public static final class menu {
        public static final int activity_main=0x7f090000;
    }
    public static final class string {
        public static final int app_checkupdate=0x7f06004e;
        public static final int app_home_prefix=0x7f06004c;
        public static final int app_hotline=0x7f06004f;
        public static final int app_hotline_prefix=0x7f06004d;
        public static final int app_name=0x7f060000;
        public static final int app_ver_prefix=0x7f06004b;
        public static final int ask_reboot=0x7f060008;
        public static final int ask_to_quit=0x7f060051;
        public static final int btnShowAbout=0x7f060040;
        public static final int btnShowClients=0x7f06003e;
        public static final int btnShowWizard=0x7f06003f;
        public static final int button_bwconfig=0x7f060021;
        public static final int button_login=0x7f06000c;
        public static final int button_loginconfig=0x7f06002e;
        public static final int button_reboot=0x7f060030;
        public static final int button_reboot_later=0x7f060031;
        public static final int button_wanconfig=0x7f06000d;
        public static final int button_wlanconfig=0x7f060028;
        public static final int client_ip_prefix=0x7f060049;
        public static final int client_label_prefix=0x7f060048;
        public static final int client_mac_prefix=0x7f06004a;
        public static final int confirm_newpwd_label=0x7f06002b;
        public static final int copyright=0x7f060041;
        public static final int dialogmsg_btn=0x7f06001d;
        public static final int dialogmsg_title=0x7f06001c;
        public static final int display_password=0x7f06000b;
        public static final int edit_pass=0x7f06000a;
        public static final int err_connect_fail=0x7f060054;
        public static final int err_invalid_input=0x7f060052;
        public static final int err_invalid_ipformat=0x7f060053;
        public static final int err_not_volans_bssid=0x7f06005a;
        public static final int err_pwd_not_same=0x7f060058;
        public static final int err_pwd_too_short=0x7f060057;
        public static final int err_unknown=0x7f060056;
        public static final int err_wifi_off=0x7f060059;
        public static final int err_wrong_pwd=0x7f060055;
        public static final int login_hint=0x7f060009;
        public static final int loginpwd1st_hint=0x7f06002c;
        public static final int loginpwd2nd_hint=0x7f06002d;
        public static final int menu_settings=0x7f06000e;
        public static final int needpassword=0x7f060027;
        public static final int new_loginpwd_label=0x7f06002a;
        public static final int pppoe_label=0x7f060011;
        public static final int pppoeacct_hint=0x7f060012;
        public static final int pppoepwd_hint=0x7f060013;
        public static final int qos_label=0x7f060020;
        public static final int reboot_label=0x7f06002f;
        public static final int rebooting=0x7f060050;
        public static final int setloginpwdlabel=0x7f060029;
        public static final int setup_login=0x7f060005;
        public static final int setup_qos=0x7f060003;
        public static final int setup_wan=0x7f060002;
        public static final int setup_wlan=0x7f060004;
        public static final int show_client=0x7f060007;
        public static final int show_no=0x7f06001f;
        public static final int show_status=0x7f060006;
        public static final int show_yes=0x7f06001e;
        public static final int showgwlabel=0x7f06003a;
        public static final int showgwstatus=0x7f06003b;
        public static final int showiplabel=0x7f060036;
        public static final int showipstatus=0x7f060037;
        public static final int showlinklabel=0x7f06003c;
        public static final int showlinkstatus=0x7f06003d;
        public static final int showmaclabel=0x7f060035;
        public static final int showmasklabel=0x7f060038;
        public static final int showmaskstatus=0x7f060039;
        public static final int showpasswdcb=0x7f060026;
        public static final int showtypelabel=0x7f060033;
        public static final int showtypestatus=0x7f060034;
        public static final int showwanstatus=0x7f060032;
        public static final int ssid_hint=0x7f060023;
        public static final int ssidlabel=0x7f060022;
        public static final int staticdns_label=0x7f06001a;
        public static final int staticgw_label=0x7f060018;
        public static final int staticip_label=0x7f060014;
        public static final int staticipaddr_hint=0x7f060015;
        public static final int staticipdns_hint=0x7f06001b;
        public static final int staticipgw_hint=0x7f060019;
        public static final int staticipmask_hint=0x7f060017;
        public static final int staticmask_label=0x7f060016;
        public static final int volansassitorcfg=0x7f060001;
        public static final int wansethint=0x7f060010;
        public static final int wansetting=0x7f06000f;
        public static final int wanst_connect=0x7f060046;
        public static final int wanst_dhcp=0x7f060045;
        public static final int wanst_disconnect=0x7f060047;
        public static final int wanst_pppoe=0x7f060043;
        public static final int wanst_shutdown=0x7f060042;
        public static final int wanst_static=0x7f060044;
        public static final int wlkey_hint=0x7f060025;
        public static final int wlkeylabel=0x7f060024;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f080000;
        public static final int AppTheme=0x7f080001;
        public static final int button_generic=0x7f080008;
        public static final int clientinfo_generic=0x7f080007;
        public static final int input_generic=0x7f080006;
        public static final int label_generic=0x7f080004;
        public static final int layout_generic=0x7f080003;
        public static final int main_bg=0x7f080002;
        public static final int output_generic=0x7f080005;
    }
    public static final class xml {
        public static final int progress_drawable=0x7f040000;
        public static final int thumb_drawable=0x7f040001;
    }
}
