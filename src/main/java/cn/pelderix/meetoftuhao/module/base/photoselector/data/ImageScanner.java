/*
 * Reads image rows from the external MediaStore images table and turns them into PhotoModel lists
 * or Album groupings, filtering rows on a 10 * 1024 threshold in a decoded column. All three
 * queries use the same PROJECTION and read columns by decoded name, so any column passed to
 * getColumnIndex has to be in PROJECTION. On a normal return each public method gives a non-null
 * list and has closed its cursor. The ContentResolver captured in the constructor is the only
 * state they share.
 */
package cn.pelderix.meetoftuhao.module.base.photoselector.data;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.module.base.photoselector.model.Album;
import cn.pelderix.meetoftuhao.module.base.photoselector.model.PhotoModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 图片扫描器
 */
public class ImageScanner {

    private static final String SCAN_TEXT = StringHelper.decode("");
    private static final String[] PROJECTION = {
    	StringHelper.decode(""),
        StringHelper.decode(""),
        StringHelper.decode(""),
        StringHelper.decode("")
    };

    /**
     * Taken from the context once; the context itself is not kept.
     */
    private ContentResolver resolver;

    public ImageScanner(Context context) {
        this.resolver = context.getContentResolver();
    }

    /**
     * 获取所有图片
     */
    public List<PhotoModel> getAllPhotos() {
        List<PhotoModel> photos = null;
        // A null cursor or one with no rows goes to the else branch, which still returns an empty
        // list rather than null.
        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION, null, null, StringHelper.decode(""));

        // moveToNext here only detects that there is at least one row; moveToFirst below rewinds
        // so the do-while also reads the first row.
        if (cursor != null && cursor.moveToNext()) {
            photos = new ArrayList<PhotoModel>();
            cursor.moveToFirst();
            do {
                // Rows at or below 10240 in this column are dropped; a row at 10241 is kept.
                if (cursor.getLong(cursor.getColumnIndex(StringHelper.decode(""))) > 10 * 1024) {
                    PhotoModel image = new PhotoModel();
                    image.setPath(cursor.getString(cursor.getColumnIndex(StringHelper.decode(""))));
                    photos.add(image);
                }
            } while (cursor.moveToNext());
            closeCursor(cursor);
        }else{
            closeCursor(cursor);
            photos = new ArrayList<PhotoModel>();
        }

        return photos;
    }

    /**
     * 获取所有相册
     */
    public List<Album> getAlbums() {
        // Builds one combined entry first, then one entry per distinct directory value, in order
        // of first appearance.
        List<Album> albums = new ArrayList<Album>();
        Map<String, Album> tmpFolderMap = new HashMap<String, Album>();
        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION, null, null, StringHelper.decode(""));
        if (cursor != null && cursor.moveToNext()) {
            cursor.moveToFirst();
            // The combined entry takes its cover from the first row whether or not that row passes
            // the size test, and it is increased once per qualifying row.
            Album allAlbum = new Album(StringHelper.decode(""), 0,
                    cursor.getString(cursor.getColumnIndex(StringHelper.decode(""))), true);
            albums.add(allAlbum);
            do {
                // This test uses getInt and >=, so a row at exactly 10240 counts here but is left
                // out of getAllPhotos and getPhotosInAlbum.
                if (cursor.getInt(cursor.getColumnIndex(StringHelper.decode(""))) >= 10 * 1024) {
                    allAlbum.increaseCount();
                    String dir = cursor.getString(cursor.getColumnIndex(StringHelper.decode("")));
                    // tmpFolderMap gives each directory a single Album; for qualifying rows in
                    // directories A, B, A the list ends as combined, A, B, with A created once and
                    // increased once.
                    if (tmpFolderMap.keySet().contains(dir)) {
                        tmpFolderMap.get(dir).increaseCount();
                    } else {
                        Album album = new Album(dir, 1, cursor.getString(cursor.getColumnIndex(StringHelper.decode(""))));
                        tmpFolderMap.put(dir, album);
                        albums.add(album);
                    }
                }
            } while (cursor.moveToNext());
            closeCursor(cursor);
        }else{
            closeCursor(cursor);
            albums = new ArrayList<Album>();
        }
        return albums;
    }

    /**
     * 获取指定相册中的图片
     *
     * @param album
     *            相册
     */
    public List<PhotoModel> getPhotosInAlbum(String album) {
        List<PhotoModel> photos = null;
        // The decoded selection is bound to the single album argument, so it needs exactly one
        // placeholder.
        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION, StringHelper.decode(""),
                new String[] { album }, StringHelper.decode(""));
        if (cursor != null && cursor.moveToNext()) {
            photos = new ArrayList<PhotoModel>();
            cursor.moveToFirst();
            do {
                if (cursor.getLong(cursor.getColumnIndex(StringHelper.decode(""))) > 10 * 1024) {
                    PhotoModel image = new PhotoModel();
                    image.setPath(cursor.getString(cursor.getColumnIndex(StringHelper.decode(""))));
                    photos.add(image);
                }
            } while (cursor.moveToNext());
            closeCursor(cursor);
        }else{
            closeCursor(cursor);
            photos = new ArrayList<PhotoModel>();
        }
        return photos;
    }

    /**
     * Accepts null and already-closed cursors, so both branches of each query method can call it
     * unconditionally.
     */
    private void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

}
