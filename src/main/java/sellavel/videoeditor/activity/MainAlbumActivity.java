/*
 * Lists the device's video folders (media-store buckets) in a vertical list and the videos of the
 * selected folder in a three-column grid, with a toolbar search that filters folders by name. Once
 * storage read permission is confirmed, loadAlbums builds one AlbumItem per bucket and loads the
 * first album through loadVideos. Album clicks and search matches also go through loadVideos,
 * which rebuilds the video grid each time. Tapping a video starts trimming with request code 2; a
 * successful trim opens the editor with code 3, and a saved edit finishes this screen with
 * RESULT_OK. An interstitial ad is reloaded on every resume and shown on a video tap only if it
 * has finished loading.
 */
package sellavel.videoeditor.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import sellavel.videoeditor.R;
import sellavel.videoeditor.adapter.AlbumAdapter;
import sellavel.videoeditor.adapter.GalleryAdapter;
import sellavel.videoeditor.model.AlbumItem;
import sellavel.videoeditor.model.VideoItem;
import sellavel.videoeditor.helper.EditorUtils;
import sellavel.videoeditor.helper.VideoThumbnailHelper;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MainAlbumActivity extends AppCompatActivity implements AlbumAdapter.OnAlbumClickListener, GalleryAdapter.OnGalleryItemListener {
    /**
     * Public and static, so it outlives this activity instance. loadAlbums assigns a new list
     * instead of emptying this one, so a reference taken earlier keeps the old contents. Search
     * results are copies drawn from it and never change its membership.
     */
    public static ArrayList<AlbumItem> albumList = new ArrayList<>();
    /**
     * Videos of the album shown in the grid; each loadVideos call replaces it with a new list.
     */
    public static ArrayList<VideoItem> videoList = new ArrayList<>();
    Toolbar toolbar;
    ImageView backButton, searchButton, clearButton;
    TextView titleLabel;
    EditText searchEditText;

    RecyclerView albumRecycler;
    TextView noAlbumLabel;
    AlbumAdapter albumAdapter;

    /**
     * Row count of the last loadVideos query. It includes zero-size videos that are left out of
     * videoList, so it can be larger than videoList.size().
     */
    int videoCount;
    Bitmap[] thumbnails;
    /**
     * Both arrays are reallocated with videoCount entries on every loadVideos call, starting as
     * all null and all false.
     */
    boolean[] thumbnailLoaded;
    RecyclerView videoRecycler;
    TextView noVideoLabel;
    GalleryAdapter videoAdapter;
    /**
     * Created anew by loadInterstitialAd on every onResume, and null before the first resume.
     */
    private InterstitialAd interstitialAd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_main);

        // Keeps the keyboard down when the screen opens, even though the toolbar holds an
        // EditText.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        backButton = (ImageView) toolbar.findViewById(R.id.headerimageback);
        titleLabel = (TextView) toolbar.findViewById(R.id.lblTitle);
        searchEditText = (EditText) toolbar.findViewById(R.id.searchedittext);
        searchButton = (ImageView) toolbar.findViewById(R.id.searchbtn);
        clearButton = (ImageView) toolbar.findViewById(R.id.clear);

        // Starting toolbar state: title and search icon shown; back arrow, search box and clear
        // icon hidden. The back arrow returns to this state but leaves the typed text and the
        // filtered album list as they are.
        backButton.setVisibility(View.GONE);
        titleLabel.setVisibility(View.VISIBLE);
        searchEditText.setVisibility(View.GONE);
        searchButton.setVisibility(View.VISIBLE);
        clearButton.setVisibility(View.GONE);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backButton.setVisibility(View.GONE);
                titleLabel.setVisibility(View.VISIBLE);
                searchEditText.setVisibility(View.GONE);
                searchButton.setVisibility(View.VISIBLE);
                clearButton.setVisibility(View.GONE);
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backButton.setVisibility(View.VISIBLE);
                titleLabel.setVisibility(View.GONE);
                searchEditText.setVisibility(View.VISIBLE);
                searchButton.setVisibility(View.GONE);
                clearButton.setVisibility(View.VISIBLE);
            }
        });
        searchEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cursor appears once the box is tapped; the clear button hides it again.
                if (view.getId() == searchEditText.getId()) {
                    searchEditText.setCursorVisible(true);
                }
            }
        });
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // Non-empty text filters the albums. For example, the query "cam" against "Camera"
                // and "WhatsApp Video" keeps only "Camera", because both sides are lowercased and
                // matched as a substring. The first match is then loaded and selected.
                if (searchEditText.getText().length() > 0) {
                    if (albumList.size() > 0) {
                        List<AlbumItem> albums = filterAlbums(albumList, charSequence.toString());
                        albumAdapter.setAlbums(albums);
                        if (albums != null && albums.size() > 0) {

                            loadVideos(albums.get(0));
                            albumAdapter.setSelectedPosition(0);
                            albumRecycler.setVisibility(View.VISIBLE);
                            noAlbumLabel.setVisibility(View.GONE);
                            videoRecycler.setVisibility(View.VISIBLE);
                            noVideoLabel.setVisibility(View.GONE);
                        } else {
                            // No match: the album list shows an empty adapter alongside the empty
                            // label, and the video grid is hidden.
                            noAlbumLabel.setVisibility(View.VISIBLE);
                            videoRecycler.setVisibility(View.GONE);
                            noVideoLabel.setVisibility(View.VISIBLE);
                        }

                    } else {
                        // Reached when no albums were loaded at all, so there is nothing to
                        // filter.
                        albumRecycler.setVisibility(View.GONE);
                        noAlbumLabel.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Empty text, including after the clear button, installs a fresh adapter over
                    // the full albumList. The video grid keeps whatever was loaded last.
                    albumAdapter = new AlbumAdapter(MainAlbumActivity.this, albumList, MainAlbumActivity.this);
                    albumRecycler.setAdapter(albumAdapter);
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text fires onTextChanged with empty text, which installs the
                // full-list adapter first. The selection set below therefore lands on that new
                // adapter.
                searchEditText.getText().clear();
                searchEditText.setText("");
                searchEditText.setCursorVisible(false);

                // With no albums, nothing is reloaded and the grid keeps its current state.
                if (albumList != null && albumList.size() > 0) {
                    loadVideos(albumList.get(0));
                    albumAdapter.setSelectedPosition(0);
                    noAlbumLabel.setVisibility(View.GONE);
                }


            }
        });

        // The recyclers are looked up after the listeners are attached; the listeners only touch
        // them on later user events.
        albumRecycler = (RecyclerView) findViewById(R.id.album_list);
        noAlbumLabel = (TextView) findViewById(R.id.no_album_list);
        albumRecycler.setHasFixedSize(true);
        RecyclerView.LayoutManager albumLayoutManager = new LinearLayoutManager(this);
        albumRecycler.setLayoutManager(albumLayoutManager);
        videoRecycler = (RecyclerView) findViewById(R.id.video_list);
        noVideoLabel = (TextView) findViewById(R.id.no_video_list);
        videoRecycler.setHasFixedSize(true);
        RecyclerView.LayoutManager videoLayoutManager = new GridLayoutManager(this, 3);
        videoRecycler.setLayoutManager(videoLayoutManager);

        // On API 23 and up without a grant, album loading waits for onRequestPermissionsResult.
        checkStoragePermission();
    }

    /**
     * Keeps albums whose lowercased bucket name contains the lowercased query, in albumList order.
     * Each match is also marked unselected, which changes the shared AlbumItem objects held in
     * albumList.
     */
    private List<AlbumItem> filterAlbums(List<AlbumItem> albums, String query) {
        String lowerCaseQuery = query.toLowerCase();
        List<AlbumItem> list = new ArrayList<>();
        for (AlbumItem item : albums) {
            String bucketName = item.getBucketName().toLowerCase();
            if (bucketName.contains(lowerCaseQuery)) {
                list.add(item);
                item.setSelected(false);
            }
        }
        return list;
    }

    private void checkStoragePermission() {
        // Below API 23 the permission comes with install, so albums load at once. Request code 22
        // is the one matched in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 22);
            } else if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                loadAlbums();
            }

        } else {
            loadAlbums();
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Loads albums on a grant; on a denial, asks again unless the user chose not to be asked
        // again. An interrupted request delivers empty results.
        if (requestCode == 22) {

            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                loadAlbums();
            } else if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 22);
            }
        }
    }

    private void loadAlbums() {
        List<String> coverPaths = new ArrayList<>();
        String coverPath = null;
        Log.e("TT", coverPaths.toString());
        coverPaths.clear();
        albumList = new ArrayList<>();
        AlbumItem item;
        ContentResolver contentResolver = getContentResolver();
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        // Only path, bucket name and bucket id are read.
        String[] projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.BUCKET_ID};
        // Sorting by bucket id puts all rows of a bucket next to each other. Comparing each row's
        // id with the previous one then yields one item per bucket: ids 5, 5, 9, 9, 9 give two
        // albums, each built from its bucket's first row.
        String sortOrder = MediaStore.Video.Media.BUCKET_ID;
        Cursor cursor = contentResolver.query(uri, projection, null, null, sortOrder);
        long previousId = 0;
        int bucketNameColumn = cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
        int dataColumn = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
        int bucketIdColumn = cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID);
        albumList = new ArrayList<>();
        albumList.clear();
        Log.e("TAGcountttt", "" + cursor.getCount());

        if (cursor.getCount() < 0) {
            albumRecycler.setVisibility(View.GONE);
            noAlbumLabel.setVisibility(View.VISIBLE);
        } else {
            albumList.clear();
            while (cursor.moveToNext()) {

                long id = cursor.getInt(bucketIdColumn);

                if (previousId != id) {

                    //create album item...
                    previousId = id;
                    item = new AlbumItem();
                    item.bucketId = id;
                    item.bucketName = cursor.getString(bucketNameColumn);
                    Log.e("TAG", "doInBackground: counter" + item.videoCount);
                    // For each new bucket, the thumbnail path and the video count come from
                    // separate VideoThumbnailHelper lookups that run on the calling thread.
                    coverPath = VideoThumbnailHelper.getBucketThumbnailPath(MainAlbumActivity.this, item.bucketId);
                    item.thumbnailPath = VideoThumbnailHelper.getBucketThumbnailPath(MainAlbumActivity.this, item.bucketId);
                    item.videoCount = VideoThumbnailHelper.countBucketVideos(MainAlbumActivity.this, item.bucketId);
                    item.setSelected(false);
                    //set folder path...
                    String path = cursor.getString(dataColumn);
                    // The folder is the first row's file path up to its last slash;
                    // /storage/emulated/0/DCIM/Camera/a.mp4 gives /storage/emulated/0/DCIM/Camera.
                    path = path.substring(0, path.lastIndexOf('/'));
                    item.folderPath = path;
                    Log.e("xxxxx", "path: " + item.folderPath);

                    // Buckets whose folder is not on disk are left out of albumList, but their
                    // thumbnail path still goes into coverPaths.
                    File file = new File(item.folderPath);

                    if (file.exists())
                        albumList.add(item);

                    coverPaths.add(coverPath);
                }


            }
            cursor.close();
        }

        // The first album is loaded and marked selected, so the grid is never empty while albums
        // exist.
        if (albumList != null && albumList.size() > 0) {
            albumRecycler.setVisibility(View.VISIBLE);
            noAlbumLabel.setVisibility(View.GONE);
            albumAdapter = new AlbumAdapter(MainAlbumActivity.this, albumList, MainAlbumActivity.this);
            albumRecycler.setAdapter(albumAdapter);
            loadVideos(albumList.get(0));
            albumAdapter.setSelectedPosition(0);
        } else {
            albumRecycler.setVisibility(View.GONE);
            noAlbumLabel.setVisibility(View.VISIBLE);
        }
        Log.e("thumblist", String.valueOf(coverPaths));
    }

    @Override
    public void onAlbumClick(AlbumItem clickedAlbum, int position) {
        // A null album is ignored and the selection stays where it was.
        if (clickedAlbum != null) {
            loadVideos(clickedAlbum);
            albumAdapter.setSelectedPosition(position);
        }
    }

    private void loadVideos(AlbumItem clickedAlbum) {
        videoList = new ArrayList<>();
        VideoItem videoItem;
        ContentResolver contentResolver = getContentResolver();
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        // A null projection returns every column, which EditorUtils.buildVideoItem reads from the
        // cursor.
        String[] projection = null;

        // The bucket id is bound as a string argument rather than concatenated into the selection.
        String selection = MediaStore.Video.Media.BUCKET_ID + " = ?";
        String[] selectionArgs = new String[]{clickedAlbum.bucketId + ""};

        Cursor cursor = contentResolver.query(uri, projection, selection, selectionArgs, null);
        int idColumn = cursor.getColumnIndex(MediaStore.Video.Media._ID);
        Log.i("gallary", "doInBackground: " + cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));

        videoCount = cursor.getCount();
        thumbnails = new Bitmap[videoCount];
        thumbnailLoaded = new boolean[videoCount];

        while (cursor.moveToNext()) {
            int id = cursor.getInt(idColumn);
            // Asks the media store for this video's mini thumbnail, but the returned bitmap is not
            // kept. The item's thumbnail comes from the path given by VideoThumbnailHelper
            // instead.
            MediaStore.Video.Thumbnails.getThumbnail(contentResolver, id, MediaStore.Video.Thumbnails.MINI_KIND, null);
            videoItem = EditorUtils.buildVideoItem(cursor, VideoThumbnailHelper.getVideoThumbnailPath(this, id));
            // SIZE is in bytes, so an empty file reads "0".
            if (!"0".equals(videoItem.size)) {
                videoList.add(videoItem);
            }
        }
        cursor.close();

        // A new GalleryAdapter replaces the previous one on each call. An empty result hides the
        // grid and shows the empty label.
        if (videoList != null && videoList.size() > 0) {
            videoRecycler.setVisibility(View.VISIBLE);
            noVideoLabel.setVisibility(View.GONE);
            videoRecycler.setVerticalScrollBarEnabled(false);
            videoRecycler.setHorizontalScrollBarEnabled(false);
            videoAdapter = new GalleryAdapter(MainAlbumActivity.this, videoList, this);
            videoRecycler.setAdapter(videoAdapter);
        } else {
            videoRecycler.setVisibility(View.GONE);
            noVideoLabel.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onGalleryItemClick() {
        // The trim screen is started before the ad is shown. The intent carries no extras; its
        // result arrives in onActivityResult under request code 2.
        startActivityForResult(new Intent(MainAlbumActivity.this, TrimVideoActivity.class), 2);
        showInterstitialAd();


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Non-OK results are ignored. A successful trim (2) chains into the editor (3). An editor
        // result only closes this screen when it carries isSave set to true, and RESULT_OK is then
        // passed back to this screen's caller.
        if (resultCode == RESULT_OK) {
            if (requestCode == 2) {
                startActivityForResult(new Intent(MainAlbumActivity.this, MainActivity.class), 3);
            } else if (requestCode == 3) {
                if (data != null && data.getBooleanExtra("isSave", false)) {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        }
    }

    private void loadInterstitialAd() {
        // A new ad object replaces any earlier one on every call. The ad unit id comes from a
        // string resource.
        interstitialAd = new InterstitialAd(MainAlbumActivity.this, getResources().getString(R.string.inter_fb));

        // Set listeners for the Interstitial Ad
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });

        interstitialAd.loadAd();
    }

    private void showInterstitialAd() {
        // Check if ad is loaded

        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            // Show the ad
            interstitialAd.show();
        }

    }
    @Override
    protected void onResume() {
        super.onResume();
        // The ad reloads on every resume, including the return from the trim and editor screens.
        loadInterstitialAd();
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The reverse transition is applied after super.onBackPressed starts closing the screen.
        overridePendingTransition(R.anim.rotate_form_reverse, 0);

    }
}
