/*
 * Builds the rows of an online album detail screen on a pull-to-zoom recycler list: a cover
 * header, a magazine row only when the album has a reference, an introduction row, then a header
 * row for each disc followed by its songs. caculateTotalCount computes the row count and stores
 * the positions of the magazine, introduction and disc header rows in fields.
 * getViewTypeByPosition and getItemObject read those positions to choose a holder type and a song.
 * The header's play button and a tap on a song row both go through playByNetworkType, which checks
 * the network type and the mobile-data setting before handing the disc list to OnlinePlayer.
 * Scaled copies of the loaded covers are kept in fields for the share action and the magazine web
 * page.
 */
package com.lannero.music.ui.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannero.music.Network.PicassoHelper;
import com.lannero.music.R;
import com.lannero.music.app.Status;
import com.lannero.music.bean.online.AlbumDetail;
import com.lannero.music.bean.online.Disk;
import com.lannero.music.bean.online.RMusic;
import com.lannero.music.core.OnlinePlayer;
import com.lannero.music.fragment.SettingFragment;
import com.lannero.music.helper.ToastHelper;
import com.lannero.music.helper.http.HttpHelper;
import com.lannero.music.helper.image.ImageHelper;
import com.lannero.music.interf.IParseHtml;
import com.lannero.music.playassistant.PlayListManager;
import com.lannero.music.ui.LoginPopupWindow;
import com.lannero.music.ui.OMoreMenu;
import com.lannero.music.ui.UIHelper;
import com.lannero.music.ui.adapter.listener.ArtistClickListener;
import com.lannero.music.ui.adapter.listener.DownloadClickListener;
import com.lannero.music.ui.adapter.listener.MenuAddToPlayListListener;
import com.lannero.music.ui.adapter.listener.ShareClickListener;
import com.lannero.music.util.StringUtil;
import com.lannero.music.widget.pulltozoom.PullZoomRecyclerView;
import com.lannero.music.widget.pulltozoom.RecyclerListAdapter;

public class DetailMusicAdapter extends RecyclerListAdapter{
    private static final String TAG = "DetailMusicAdapter";
    private Activity activity=null;
    private AlbumDetail albumDetail=null;
    private IParseHtml htmlParser=null;
    private PullZoomRecyclerView recyclerView=null;
    /**
     * Position of the introduction row: 1 by default, 2 once caculateTotalCount finds a non-empty
     * reference and puts the magazine row at 1.
     */
    private int introduceItemIndex=1;
    /**
     * Position of the magazine row; -1 means there is none, and since positions are never
     * negative, getViewTypeByPosition can never match it.
     */
    private int magazineItemIndex=-1;
    /**
     * Positions of the disc header rows, one per disc in disc order. The default {2} is the first
     * disc header's position when there is no magazine row; caculateTotalCount replaces the array
     * only when the album has at least one disc.
     */
    private int[] disksIndex={2};
    /**
     * A 90x90 copy of the album cover, handed to ShareClickListener from the song menu; null until
     * the header's cover load succeeds.
     */
    private Bitmap sharebitmap;
    /**
     * A 90x90 copy of the magazine cover, passed to the web view activity when set.
     */
    private Bitmap magazineBitmap;
    private LoginPopupWindow loginPopupWindow;
    public DetailMusicAdapter(Activity activity,AlbumDetail albumDetail, IParseHtml htmlParser ,PullZoomRecyclerView recyclerView,LoginPopupWindow loginPopupWindow) {
        this.activity=activity;
        this.recyclerView=recyclerView;
        this.albumDetail=albumDetail;
        this.htmlParser=htmlParser;
        this.loginPopupWindow=loginPopupWindow;
        // Called for its side effect of setting the row positions; the returned count is discarded
        // here.
        caculateTotalCount();
        initType();
    }

    public Bitmap getSharebitmap() {
        return sharebitmap;
    }
    public void setSharebitmap(Bitmap sharebitmap) {
        this.sharebitmap = sharebitmap;
    }
    /**
     * Row positions are not recalculated here; getItemCount reruns caculateTotalCount on every
     * call.
     */
    public void setAlbumDetail(AlbumDetail albumDetail) {
        this.albumDetail = albumDetail;
    }

    public void setHtmlParser(IParseHtml htmlParser) {
        this.htmlParser = htmlParser;
    }

    /**
     * Registers one holder factory per ItemType, keyed by its ordinal, which is the same value
     * getViewTypeByPosition returns.
     */
    public void initType(){
        addViewType(ItemType.HEADER_TYPE.ordinal(), new ViewHolderFactory<PullZoomHeaderHolder>() {
            @Override
            public PullZoomHeaderHolder onCreateViewHolder(ViewGroup parent) {
                return new PullZoomHeaderHolder(parent);
            }
        });
        addViewType(ItemType.MAGAZINE_TYPE.ordinal(), new ViewHolderFactory<PullZoomMagazineItemHolder>() {
            @Override
            public PullZoomMagazineItemHolder onCreateViewHolder(ViewGroup parent) {
                return new PullZoomMagazineItemHolder(parent);
            }
        });
        addViewType(ItemType.INTRODUCTION_TYPE.ordinal(), new ViewHolderFactory<PullZoomIntroductionItemHolder>() {
            @Override
            public PullZoomIntroductionItemHolder onCreateViewHolder(ViewGroup parent) {
                return new PullZoomIntroductionItemHolder(parent);
            }
        });
        addViewType(ItemType.DISK_TYPE.ordinal(), new ViewHolderFactory<PullZoomDiscItemHolder>() {
            @Override
            public PullZoomDiscItemHolder onCreateViewHolder(ViewGroup parent) {
                return new PullZoomDiscItemHolder(parent);
            }
        });
        addViewType(ItemType.SONG_TYPE.ordinal(), new ViewHolderFactory<PullZoomMusicItemHolder>() {
            @Override
            public PullZoomMusicItemHolder onCreateViewHolder(ViewGroup parent) {
                return new PullZoomMusicItemHolder(parent);
            }
        });

    }

     /**
      * Shows the album cover, name and artist, and lends its cover image and container to the
      * recycler view for the pull-to-zoom effect.
      */
     private class PullZoomHeaderHolder extends ViewHolder<Object> {
        private ViewGroup zoomHeaderContainer;
        private ImageView zoomView;
        private TextView albumName;
        private TextView artist;
        private ImageView playAlbum;
        /**
         * Makes the cover image, glass background and share bitmap get set only once per holder,
         * even when bind runs again and the cover loads again.
         */
        private boolean isInitedGlassBg=false;
        public PullZoomHeaderHolder(View view) {
            super(view);
            zoomView=(ImageView)view.findViewById(R.id.album_cover);
            albumName=(TextView)view.findViewById(R.id.album_name);
            artist=(TextView)view.findViewById(R.id.artist);
            playAlbum=(ImageView)view.findViewById(R.id.play_album);
            zoomHeaderContainer=(ViewGroup)view.findViewById(R.id.zoom_header_container);
            playAlbum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null song makes playAlbumOrSingleSong play the whole album. The player
                    // activity is opened right after, before any mobile-data dialog is answered
                    // and even when there is no network.
                    playByNetworkType(null);
                    UIHelper.startPlayerActivity(activity,false,false,false);
                }
            });
        }

        public PullZoomHeaderHolder(ViewGroup parent) {
            this(LayoutInflater.from(activity).inflate(R.layout.item_pull_zoom_header,parent,false));
        }


        @Override
        public void bind(Object item, int position) {
            // Handed over on every bind so the recycler view zooms the view of the holder that is
            // currently bound.
            recyclerView.setZoomView(zoomView);
            recyclerView.setHeaderContainer(zoomHeaderContainer);
            if(albumDetail!=null){
                albumName.setText(albumDetail.getName().trim());
                artist.setText(albumDetail.getArtists().trim());
                PicassoHelper.loadBitmap(albumDetail.getBigimg(), 500, 500, new PicassoHelper.BitmapCallBack() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap) {
                        if(!isInitedGlassBg){
                            zoomView.setImageBitmap(bitmap);
                            ImageHelper.setGlassBackground(activity,recyclerView,bitmap);
                            // The scaled copy is stored in the adapter field so that song menus
                            // opened later can share it.
                            sharebitmap = Bitmap.createScaledBitmap(bitmap,90,90,true);
                            isInitedGlassBg=true;
                        }

                    }

                    @Override
                    public void onBitmapFailed() {

                    }
                });
            }

        }
    }

    /**
     * Bound only at magazineItemIndex, which exists only when the album has a non-empty reference;
     * all its text and its cover come from htmlParser.
     */
    private class PullZoomMagazineItemHolder extends ViewHolder<Object>{
        private ImageView cover;
        private TextView description;
        private TextView title;
        public PullZoomMagazineItemHolder(ViewGroup parent) {
            this(LayoutInflater.from(activity).inflate(R.layout.item_pull_zoom_magazine,parent,false));
        }

        public PullZoomMagazineItemHolder(View view) {
            super(view);
            cover=(ImageView)view.findViewById(R.id.magazine_cover);
            description=(TextView)view.findViewById(R.id.magazine_description);
            title=(TextView)view.findViewById(R.id.magazine_title);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both branches open the same page and title; the second passes null when the
                    // magazine cover has not loaded yet.
                    if(magazineBitmap!=null){
                        UIHelper.startWebViewActivity(activity, htmlParser.getSourceUrl(), htmlParser.getTitle(),magazineBitmap);
                    }else{
                        UIHelper.startWebViewActivity(activity,htmlParser.getSourceUrl(), htmlParser.getTitle(),null);
                    }
                }
            });
        }

        @Override
        public void bind(Object item, int position) {
            // Empty fields are skipped, so the layout's own text stays in place.
            if(htmlParser!=null){
                if(!StringUtil.isEmpty(htmlParser.getTitle())){
                    title.setText(htmlParser.getTitle());
                }
                if(!StringUtil.isEmpty(htmlParser.getDescription())){
                    description.setText(htmlParser.getDescription());
                }
                if(!StringUtil.isEmpty(htmlParser.getCoverImage())){
                    // Loaded at 400x400; a failed load leaves the cover and magazineBitmap
                    // unchanged.
                    PicassoHelper.loadBitmap(htmlParser.getCoverImage(), 400, 400, new PicassoHelper.BitmapCallBack() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap) {
                            cover.setImageBitmap(bitmap);
                            magazineBitmap=Bitmap.createScaledBitmap(bitmap,90,90,true);
                        }

                        @Override
                        public void onBitmapFailed() {

                        }
                    });
                }
            }

        }

    }
    /**
     * Shows the album introduction, collapsed or expanded by tapping the row.
     */
    private class PullZoomIntroductionItemHolder extends ViewHolder<Object>{
        private static final int LINE_NUM=2;
        private TextView introduction;
        private View.OnClickListener listener=new ClickListener();
        public PullZoomIntroductionItemHolder(View view) {
            super(view);
            introduction=(TextView)view.findViewById(R.id.introductions);
            view.setOnClickListener(listener);
        }

        public PullZoomIntroductionItemHolder(ViewGroup parent) {
            this(LayoutInflater.from(activity).inflate(R.layout.item_pull_zoom_introduction, parent, false));
        }

        @Override
        public void bind(Object item, int position) {
            if(albumDetail!=null) {
                // The row is counted even when the introduction is empty, so it may show no text.
                introduction.setText(albumDetail.getIntroduction());
            }
        }
        // Toggles between the collapsed and the fully expanded introduction text.
        private class ClickListener implements View.OnClickListener{

            @Override
            public void onClick(View v) {
                // A non-null ellipsize is read as the collapsed state: clearing it and turning off
                // single-line mode shows the full text, otherwise the text goes back to LINE_NUM
                // lines ending in an ellipsis.
                TextUtils.TruncateAt ellipsize=introduction.getEllipsize();
                if(ellipsize!=null){
                    introduction.setEllipsize(null);
                    introduction.setSingleLine(false);
                }else{
                    introduction.setEllipsize(TextUtils.TruncateAt.END);
                    introduction.setMaxLines(LINE_NUM);
                }
            }
        }
    }
    /**
     * Labels a disc header row with its disc number.
     */
    private class PullZoomDiscItemHolder extends ViewHolder<Integer> {
        private TextView disc;
        public PullZoomDiscItemHolder(ViewGroup parent) {
            this(LayoutInflater.from(activity).inflate(R.layout.item_pull_zoom_disk,parent,false));
        }

        public PullZoomDiscItemHolder(View view) {
            super(view);
            disc=(TextView)view.findViewById(R.id.disc_name);
        }

        @Override
        public void bind(Integer item, int position) {
            // The number is the row's index in disksIndex plus one; with disksIndex {3, 9},
            // position 9 matches i = 1 and shows disc 2.
            for(int i=0;i<disksIndex.length;i++){
                if(position==disksIndex[i]){
                    disc.setText(activity.getResources().getString(R.string.text_disc_name, i + 1));
                }
            }
        }
    }
    /**
     * Shows one song with its track number, and highlights the song that is currently playing.
     */
    private class PullZoomMusicItemHolder extends  ViewHolder<RMusic>
    {
        private TextView musicName;
        private TextView artist;
        private TextView seriesNo;
        private View moreOpt;
        private View dividerLine;
        private View v_indicator;
        private View.OnClickListener listener=new ClickListener();
        public PullZoomMusicItemHolder(View view) {
            super(view);
            musicName=(TextView)view.findViewById(R.id.music_name);
            artist=(TextView)view.findViewById(R.id.artist);
            seriesNo=(TextView)view.findViewById(R.id.series_no);
            moreOpt=view.findViewById(R.id.song_more_opt);
            dividerLine=view.findViewById(R.id.music_divider_line);
            v_indicator=view.findViewById(R.id.v_indicator);
            view.setOnClickListener(listener);
            moreOpt.setOnClickListener(listener);
        }


        public PullZoomMusicItemHolder(ViewGroup parent) {
            this(LayoutInflater.from(activity).inflate(R.layout.item_pull_zoom_song,parent,false));
        }

        @Override
        public void bind(RMusic item, int position) {
            // The song is stored on the more button and on the root view so that ClickListener can
            // read it back from whichever view was tapped.
            moreOpt.setTag(item);
            musicName.setText(item.getName().trim());
            artist.setText(item.getArtist().trim());
            seriesNo.setText(item.getTrackno() + "");
            // The last song before a disc header has no divider.
            dividerLine.setVisibility(View.VISIBLE);
            // A song sits right before a disc header when position + 1 is in disksIndex; with {3,
            // 9}, the song at 8 loses its divider.
            for(int pos:disksIndex){
                if(pos==position+1){
                    dividerLine.setVisibility(View.INVISIBLE);
                }
            }
            getRootView().setTag(item);

            // Every attribute is set in both branches because holders are recycled, and a row that
            // was highlighted before must be reset.
            if(item.getId()  ==  PlayListManager.getInstance().getPlayingMusicId()){
                v_indicator.setVisibility(View.VISIBLE);
                artist.setTextColor(activity.getResources().getColor(R.color.common_basic_color));
                musicName.setTextColor(activity.getResources().getColor(R.color.common_basic_color));
                seriesNo.setTextColor(activity.getResources().getColor(R.color.common_basic_color));
            }else{
                artist.setTextColor(activity.getResources().getColor(R.color.abc_secondary_text_material_dark));
                musicName.setTextColor(activity.getResources().getColor(android.R.color.white));
                seriesNo.setTextColor(activity.getResources().getColor(R.color.abc_secondary_text_material_dark));
                v_indicator.setVisibility(View.INVISIBLE);
            }
        }

        private class ClickListener implements  View.OnClickListener{
            @Override
            public void onClick(View v) {
                // The more button opens a menu for the song stored in its tag; any other tap on
                // the row plays or toggles the row's song.
                if(v.getId()==R.id.song_more_opt){
                    RMusic selectedMusic=(RMusic)v.getTag();
                    OMoreMenu menu = new OMoreMenu(activity, OMoreMenu.getLayoutView(activity), recyclerView);
                    // Album and delete entries are turned off, since the menu is already on this
                    // album's page and online songs have no local entry to remove.
                    menu.disableAlbume();
                    menu.disableDelete();
                    menu.setShareAction(new ShareClickListener(menu,activity, recyclerView,selectedMusic,sharebitmap));
                    menu.setArtistAction(new ArtistClickListener(selectedMusic,menu,activity));
                    menu.setAddAction(new MenuAddToPlayListListener(selectedMusic, menu, activity,loginPopupWindow));
                    menu.setDownloadAction(new DownloadClickListener(activity, selectedMusic, menu));
                    menu.show();

                }else{
                    // Taps are ignored while the player is preparing, so a second tap cannot start
                    // another load.
                    if(OnlinePlayer.getPlayState()!= OnlinePlayer.State.Preparing){
                        RMusic music=(RMusic)getRootView().getTag();
                        playByNetworkType(music);
                    }
                }
            }
        }
    }
    /**
     * Counts the rows and stores the row positions in fields. For example, with a reference and
     * two discs of 5 and 3 songs: 1 header, the magazine at 1, the introduction at 2, the disc
     * headers at 3 and 9, songs at 4 to 8 and 10 to 12, 13 rows in total.
     */
    private int caculateTotalCount() {
        // The header row is counted even when albumDetail is null, so the list is never empty.
        int size = 1;
        if (albumDetail != null) {
            if (!StringUtil.isEmpty(albumDetail.getReference())) {
                size++;
                magazineItemIndex=1;
                introduceItemIndex=2;
            }
            // The introduction slot is reserved and counted whether or not the text is empty. The
            // first disc header therefore always sits right after it.
            size++;

            // With no discs, disksIndex keeps its earlier value.
            if (albumDetail.getDisks().size() > 0) {
                disksIndex= new int[albumDetail.getDisks().size()];
                disksIndex[0]=introduceItemIndex+1;
                size += albumDetail.getDisks().size();
            }
            for (int i = 0; i < albumDetail.getDisks().size(); i++) {
                Disk disk = albumDetail.getDisks().get(i);
                size += disk.getMusics().size();
                if(i!=0){
                    // Each later disc header comes after the previous header and all of that
                    // disc's songs: 3 + 5 + 1 = 9 in the example above.
                    disksIndex[i]=disksIndex[i-1]+albumDetail.getDisks().get(i-1).getMusics().size()+1;
                }
            }
        }
        return size;
    }

    /**
     * Recomputing on every call keeps the row positions in step with the current albumDetail.
     */
    @Override
    public int getItemCount() {
        return caculateTotalCount();
    }

    @Override
    public RMusic getItem(int position) {
        return getItemObject(position);
    }

    /**
     * Returns null for every position up to and including the first disc header, and for any other
     * disc header. Otherwise it finds the disc whose song range holds the position and indexes it
     * from just after that disc's header. With {3, 9} and a first disc of 5 songs, position 10
     * fails 10 <= 8, then gives song 10 - 9 - 1 = 0 of the second disc.
     */
    private RMusic getItemObject(int position){
        RMusic music = null;
        if(position>disksIndex[0]){
            for(int i=0;i<albumDetail.getDisks().size();i++){
                Disk disk=albumDetail.getDisks().get(i);
                if(position==disksIndex[i]){
                    break;
                }else if(disksIndex.length<=i||position<=disksIndex[i]+disk.getMusics().size()){
                    music=disk.getMusics().get(position-disksIndex[i]-1);
                    break;
                }
            }
        }
        return music;
    }
    /**
     * Checks the fixed rows first, then the disc headers; any other position is taken as a song
     * row.
     */
    @Override
    public int getViewTypeByPosition(int position) {
        ItemType type=null;
        if(position==0){
            type=ItemType.HEADER_TYPE;
        }else if(position==magazineItemIndex){
            type=ItemType.MAGAZINE_TYPE;
        }else if(position==introduceItemIndex){
            type=ItemType.INTRODUCTION_TYPE;
        }else{
            for(int i:disksIndex){
                if(position==i){
                    type=ItemType.DISK_TYPE;
                    break;
                }

            }
            if(type==null){
                type=ItemType.SONG_TYPE;
            }
        }

        return type.ordinal();
    }

    enum ItemType {
        HEADER_TYPE, MAGAZINE_TYPE,INTRODUCTION_TYPE,DISK_TYPE,SONG_TYPE
    }
    /**
     * With no network a toast is shown; mobile data goes through the setting check; Wi-Fi plays at
     * once. Any other network type does nothing.
     */
    private void playByNetworkType(RMusic music){
        switch (HttpHelper.getNetWorkType(activity)){
            case HttpHelper.NETWORK_NONE:
                ToastHelper.getInstance().showShortToast("当前网络不可用");
                break;
            case HttpHelper.NETWORK_MOBILE:
                showAllowMobileDialog(music);
                break;
            case HttpHelper.NETWORK_WIFI:
                playAlbumOrSingleSong(music);
                break;
            default:
                break;
        }
    }
    /**
     * When mobile playback is off, a dialog asks whether to turn it on. Confirming saves the
     * setting and plays; cancelling does nothing. When it is already on, playback starts directly.
     */
    private void showAllowMobileDialog(final RMusic music){
        if(!SettingFragment.isAllowMobilePlay(activity)){
            AlertDialog.Builder builder=new AlertDialog.Builder(activity)
                    .setTitle("是否打开2G/3G/4G播放开关")
                    .setMessage("当前网络环境为2G/3G/4G，播放会消耗流量。")
                    .setNegativeButton("取消",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).setPositiveButton("打开播放开关",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    SettingFragment.setAllowMobilePlay(activity, true);
                                    playAlbumOrSingleSong(music);
                                }
                            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }else{
            playAlbumOrSingleSong(music);
        }
    }
    /**
     * Clears Status.isCurrentPlayListPlayMode before every playback from this screen. A null song
     * means the whole album.
     */
    private void playAlbumOrSingleSong(RMusic music) {
        Status.isCurrentPlayListPlayMode=false;
        if(music!=null){
            playSelectedSongOnline(music);
        }else {
            playAlbumOnline();
        }
    }

    private void playAlbumOnline() {
        // The full disc list is handed over with no starting song.
        OnlinePlayer.getInstance().setPlayDiskList(albumDetail.getDisks());
        OnlinePlayer.getInstance().startPlayService();
    }

    private void playSelectedSongOnline(RMusic music) {
        // A tap on the song that is already loaded calls togglePlayService instead of reloading
        // it. The null check on the playing music guards the id comparison.
        if(PlayListManager.getInstance().getPlayingMusic()!=null && music.getId()  ==  PlayListManager.getInstance().getPlayingMusicId()){
            OnlinePlayer.getInstance().togglePlayService();
        }else{
            OnlinePlayer.getInstance().setPlayDiskList(albumDetail.getDisks(), music.getId());
            // The state is set to Stopped before startPlayService so that the newly selected song
            // is started.
            OnlinePlayer.getInstance().setPlayState(OnlinePlayer.State.Stopped);
            OnlinePlayer.getInstance().startPlayService();
        }
    }
}
