package com.peldarel.garfielddaily;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int screen_background=0x7f040000;
    }
    public static final class drawable {
        public static final int arlene_head=0x7f020000;
        public static final int comic_splash=0x7f020001;
        public static final int dad_head=0x7f020002;
        public static final int date_comic=0x7f020003;
        public static final int doc_boy_head=0x7f020004;
        public static final int email_comic=0x7f020005;
        public static final int facebook_icon=0x7f020006;
        public static final int fb2_comic=0x7f020007;
        public static final int fb_comic=0x7f020008;
        public static final int garfield_head=0x7f020009;
        public static final int helphome=0x7f02000a;
        public static final int icon=0x7f02000b;
        public static final int info_comic=0x7f02000c;
        public static final int irma_head=0x7f02000d;
        public static final int jon_head=0x7f02000e;
        public static final int liz_head=0x7f02000f;
        public static final int lyman_head=0x7f020010;
        public static final int mom_head=0x7f020011;
        public static final int nermal_head=0x7f020012;
        public static final int network_is_down=0x7f020013;
        public static final int odie_head=0x7f020014;
        public static final int pooky_head=0x7f020015;
        public static final int pref=0x7f020016;
        public static final int pref_comic=0x7f020017;
        public static final int random_comic=0x7f020018;
        public static final int search_comic=0x7f020019;
        public static final int sleep_comic=0x7f02001a;
        public static final int splashabout=0x7f02001b;
        public static final int splashaboutp=0x7f02001c;
        public static final int splashaboutpold=0x7f02001d;
        public static final int todays_comic=0x7f02001e;
        public static final int zoom_comic=0x7f02001f;
    }
    public static final class id {
        public static final int AppsView=0x7f060000;
        public static final int ComicImageView=0x7f06000b;
        public static final int ComicLabel=0x7f060009;
        public static final int DateBtn=0x7f06000e;
        public static final int EmailBtn=0x7f06000f;
        public static final int FacebookBtn=0x7f060010;
        public static final int HelpView=0x7f060006;
        public static final int MoreBtn=0x7f060011;
        public static final int NextBtn=0x7f06000a;
        public static final int PrefCheck=0x7f060015;
        public static final int PrevBtn=0x7f060008;
        public static final int RandomBtn=0x7f06000d;
        public static final int ReturnBtn=0x7f060016;
        public static final int SearchLabel=0x7f060012;
        public static final int SearchText=0x7f060013;
        public static final int SplashImageView=0x7f060007;
        public static final int SplashView=0x7f060014;
        public static final int TodayBtn=0x7f06000c;
        public static final int bannerImage=0x7f060001;
        public static final int bioLine=0x7f060005;
        public static final int iconLine=0x7f060003;
        public static final int lineItem=0x7f060002;
        public static final int textLine=0x7f060004;
    }
    public static final class layout {
        public static final int apps=0x7f030000;
        public static final int bios=0x7f030001;
        public static final int bios_content=0x7f030002;
        public static final int help=0x7f030003;
        public static final int main=0x7f030004;
        public static final int more=0x7f030005;
        public static final int pref=0x7f030006;
    }
    public static final class string {
        public static final int app_name=0x7f050000;
        public static final int main_email=0x7f05000a;
        public static final int main_fb=0x7f05000b;
        public static final int main_header=0x7f050005;
        public static final int main_more=0x7f05000c;
        public static final int main_next=0x7f050006;
        public static final int main_prev=0x7f050004;
        public static final int main_random=0x7f050008;
        public static final int main_search=0x7f05000d;
        public static final int main_selectDate=0x7f050009;
        public static final int main_today=0x7f050007;
        public static final int package_str=0x7f050001;
        public static final int pref_prompt=0x7f050002;
        public static final int pref_return=0x7f050003;
    }
}
