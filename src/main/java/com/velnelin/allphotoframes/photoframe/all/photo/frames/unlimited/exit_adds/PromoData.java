package com.velnelin.allphotoframes.photoframe.all.photo.frames.unlimited.exit_adds;

import com.velnelin.allphotoframes.photoframe.all.photo.frames.unlimited.R;

public class PromoData {

    /**
     * promoNames, promoLinks and promoIcons form one parallel set of six entries.
     */
    public static String[] promoNames = {"Photo Video Maker", "3D Name Art", "Photo Collage Maker", "Photo Lab 2020", "Mobile Location Tracker", "All Live Wallpapers"};
    public static String[] promoLinks = {
            "market://details?id=com.demostudio.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker",
            "market://details?id=com.demostudio.nameart3dmaker.focusnfilter.name.art.focus.n.filter",
            "market://details?id=com.examplestudio.photocollagemaker.photo.collage.maker.crosscollage.shapecollage.photo.editor",
            "market://details?id=com.demostudio.face.art.photo.lab.photo.editor.picture.focus.n.filter.effects",
            "market://details?id=com.examplestudio.gpsroutefinder.gps.route.finder.mobile.location.tracker",
            "market://details?id=com.examplestudio.alllivewallpapershd.all.live.wallpapers.hd.live3d.animated"};
    public static int[] promoIcons = {R.drawable.add2, R.drawable.add1, R.drawable.add7
            , R.drawable.add6, R.drawable.add8, R.drawable.add14};

    /**
     * The shuffled set holds a different ordering and a different mix from the promo set, again
     * with six aligned entries.
     */
    public static String[] shuffledNames = {"Photo Lab 2020", "Photo Video Maker", "Girls Photo Editor", "Photo Collage Maker", "All LIve Wallpapers", "3D Name Art"};
    public static String[] shuffledLinks = {
            "market://details?id=com.demostudio.face.art.photo.lab.photo.editor.picture.focus.n.filter.effects",
            "market://details?id=com.demostudio.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker",
            "market://details?id=com.examplestudio.girlsphotosuiteditor.women.traditional.sarees.dresses.girls.photo.suit.editor",
            "market://details?id=com.examplestudio.photocollagemaker.photo.collage.maker.crosscollage.shapecollage.photo.editor",
            "market://details?id=com.examplestudio.alllivewallpapershd.all.live.wallpapers.hd.live3d.animated",
            "market://details?id=com.demostudio.nameart3dmaker.focusnfilter.name.art.focus.n.filter"};
    public static int[] shuffledIcons = {R.drawable.add6, R.drawable.add2, R.drawable.add12
            , R.drawable.add7, R.drawable.add14, R.drawable.add1};

    /**
     * The adapter reads this set, so its display names and order are what the built-in grid shows.
     */
    public static String[] rotatedNames = {"Photo Video Maker", "Photo Lab 2020", "Photo Collage Maker", "All LIve Wallpapers", "3D Name art", "Mobile Location Trcker"};
    public static String[] rotatedLinks = {


            "market://details?id=com.demostudio.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker",
            "market://details?id=com.demostudio.face.art.photo.lab.photo.editor.picture.focus.n.filter.effects",
            "market://details?id=com.examplestudio.photocollagemaker.photo.collage.maker.crosscollage.shapecollage.photo.editor",
            "market://details?id=com.examplestudio.alllivewallpapershd.all.live.wallpapers.hd.live3d.animated",
            "market://details?id=com.demostudio.nameart3dmaker.focusnfilter.name.art.focus.n.filter",
            "market://details?id=com.examplestudio.gpsroutefinder.gps.route.finder.mobile.location.tracker"};
    /**
     * Six icons matching rotatedNames position for position; Glide loads these drawable resource
     * ids directly.
     */
    public static int[] rotatedIcons = {R.drawable.add2, R.drawable.add6, R.drawable.add7
            , R.drawable.add14, R.drawable.add1, R.drawable.add8 };
}
