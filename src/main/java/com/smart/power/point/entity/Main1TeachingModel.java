/*
 * A fixed catalogue of teaching articles, each holding a title, a des string, a cover image
 * address and a link address. The constructor is private, so getModels is the only way to obtain
 * entries, and every field is final. Each call to getModels builds a new list of ten entries in a
 * fixed order, so callers can change their list without affecting anyone else. Cover addresses mix
 * http and https schemes, and the image loader receives them unchanged.
 */
package com.smart.power.point.entity;

import java.util.ArrayList;
import java.util.List;

public class Main1TeachingModel {

    /**
     * The text shown as the entry's heading.
     */
    private final String title;
    /**
     * Filled from the second constructor argument of each entry.
     */
    private final String des;
    /**
     * The address of the cover image, as passed to the constructor.
     */
    private final String cover;
    /**
     * The address of the article that the entry opens.
     */
    private final String url;

    /**
     * Private, so entries can only be created inside getModels.
     */
    private Main1TeachingModel(String title, String des, String cover, String url) {
        this.title = title;
        this.des = des;
        this.cover = cover;
        this.url = url;
    }

    /**
     * Builds a fresh ArrayList on each call, so the entries are recreated every time rather than
     * shared.
     */
    public static List<Main1TeachingModel> getModels() {
        List<Main1TeachingModel> list = new ArrayList<>();
        list.add(new Main1TeachingModel(
                "学会这 3 个大招，让 PPT 中的图片 “活” 起来！",
                "WPS办公助手",
                "http://mmbiz.qpic.cn/mmbiz_jpg/68AOYQrABEANNcalpYcticNibaEgUcROdWL3YicYKOyjYpOeKIhsBEBEakEOwFOyhxrhiae2s3F2Ze895XaibQABzmg/640?wx_fmt=png",
                "https://mp.weixin.qq.com/s/BfxAMwIoBWvsVZU-1WDfKw"));
        list.add(new Main1TeachingModel(
                "神舟十二号的PPT修改来了，封面太好看了！",
                "小周",
                "http://mmbiz.qpic.cn/mmbiz_jpg/vsj6gMVg9HJOyUKeFa0bh6ibbQ5WGXw7U20J0lKOvzfTnZFiclDObibRmSx426pladpI4D3tPrbjicTY8F8mggzs9A/640?wx_fmt=png",
                "https://mp.weixin.qq.com/s/8i1O1KIOgnEXfCDgUkBK8w"));
        list.add(new Main1TeachingModel(
                "PPT中图表超级多，该怎么办？",
                "小周",
                "http://mmbiz.qpic.cn/mmbiz_jpg/vsj6gMVg9HKEhrfUKGAu6GfLrLtEfBYM8s9icLhDlZyNHHCdiaVAul2cUA5nFAyKib4ruUNKJRtYgncHWwcM0S5KQ/640?wx_fmt=png",
                "https://mp.weixin.qq.com/s/PTlO2Mp7XdZZjcz2GXHzdQ"));
        list.add(new Main1TeachingModel(
                "哇，这份国潮PPT，实在太惊艳了！",
                "艾迪鹅",
                "http://mmbiz.qpic.cn/mmbiz_jpg/efPFUoUkw7EE7KsmuO6I2RiaFy25m2Ag0AyKVU5z4HnWge2P1vy20Tx21uJ5e15Fp7iaNSMXyyiaoj8Z0PIUjoiamQ/640?wx_fmt=png",
                "https://mp.weixin.qq.com/s/fIinUmqSsEE89kX4-dyxXw"));
        list.add(new Main1TeachingModel(
                "微软官方更新的PPT素材，让我太惊喜了！",
                "小周",
                "http://mmbiz.qpic.cn/mmbiz_jpg/vsj6gMVg9HLibhib4wEVtluLtwhRtO3HxUam8L2Ds4mUEJKT4icgk8LgBtibCS7uwSVicQYdwpHhrrBgvWDF03rpXpg/640?wx_fmt=png",
                "https://mp.weixin.qq.com/s/VTdYe7AhuyoptUGsxaIrew"));
        list.add(new Main1TeachingModel(
                "PPT中的地图，怎么排版才好看？",
                "阿杰Leo",
                "https://mmbiz.qpic.cn/mmbiz_png/HvhdY1Fv6EPgYdciag86ctdic7p5c4L1jhm6fKBmiaTjcnQHExMEwIdZce0M3tAODQ5KtFpSacolFWs1QZjNFP4Ng/640?wx_fmt=png",
                "https://mp.weixin.qq.com/s/isah9BswBnydb4pv9rV2JA"));
        list.add(new Main1TeachingModel(
                "PPT图片超多，不让对齐怎么办？",
                "小周",
                "http://mmbiz.qpic.cn/mmbiz_jpg/vsj6gMVg9HLEJ8nMgGicD7bSWLaNQwAuF4D9YV7oxDLt8IzYTnSwhGELdT3dUgY1Rr19xTlkzvcoOFPibKwfcMhA/640?wx_fmt=png",
                "https://mp.weixin.qq.com/s/l9I5gkQ3XiForAYcTuzmRw"));
        list.add(new Main1TeachingModel(
                "两款好看不俗气的PPT首页设计，三分钟就能做好！",
                "晓晓",
                "https://mmbiz.qpic.cn/mmbiz_png/5SXl9ia4nsEmchQGymf39PacbXuMHYheb9HnkibdIcCSvfqmIibqZPlb5BmZDaZL8V3caEjOLibrMT0Iv91XOtF09A/640?wx_fmt=png",
                "https://mp.weixin.qq.com/s/WKr8YuV2mBb2W-TFen5RCA"));
        list.add(new Main1TeachingModel(
                "PPT高效排版技巧",
                "青禾",
                "https://mmbiz.qpic.cn/mmbiz_png/OwXFGNcRgwKGPRNuqNycXXR1GGZiaFWaibYQxWczqLwgGTwphK4JTib3U691XvN03P8XUI2OJOL4AHibarC3TAyPOw/640?wx_fmt=png",
                "https://mp.weixin.qq.com/s/rSe1ud4Wt4d9D1SYTZ0LpA"));
        list.add(new Main1TeachingModel(
                "PPT 的配色如何变“高级”？学会这招，可能一秒就能搞定",
                "WPS办公助手",
                "http://mmbiz.qpic.cn/mmbiz_jpg/68AOYQrABEBKC9gDTXicnNCxuknrjTnlre9qjaiaPCMEVuPEcq3sPxG2bic9UL5VHcKC6dMuw4ZIHpM3uIGZ9AdLA/640?wx_fmt=png",
                "https://mp.weixin.qq.com/s/Az1dHMPsdgIBEB4uq4tCOw"));
        // The list always holds the same ten entries, in the order they were added.
        return list;
    }

    public String getCover() {
        return cover;
    }

    public String getDes() {
        return des;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
