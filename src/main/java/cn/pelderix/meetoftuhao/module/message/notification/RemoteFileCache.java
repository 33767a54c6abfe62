package cn.pelderix.meetoftuhao.module.message.notification;

import android.os.Environment;

import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.storage.FileHelper;
import frame.storage.Hasher;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.client.ClientProtocolException;

public class RemoteFileCache {
    public static final String cacheDir;
    public static final String externalCacheDir;

    static {
        cacheDir = MyApplication.downloadDir + StringHelper.decode("");
        externalCacheDir = Environment.getExternalStorageDirectory() + StringHelper.decode("");
    }

    public String getCachePath(String addr) {
        return cacheDir + Hasher.hash(addr);
    }

    public boolean isCached(String addr) {
        return new File(getCachePath(addr)).exists();
    }

    public String download(String addr) {
        File file = new File(getCachePath(addr));
        if (file.exists())
            return file.getPath();

        // Create cache directories
        File dir = new File(cacheDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File eXdir = new File(externalCacheDir);
        if (!eXdir.exists()) {
            eXdir.mkdirs();
        }
        String externalCachePath = externalCacheDir + Hasher.hash(addr) + System.currentTimeMillis();
        // Download to external cache
        FileOutputStream fos = null;
        InputStream is = null;
        try {
            URL url = new URL(addr);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(20 * 1000);
            conn.setReadTimeout(20 * 1000);
            if (conn.getResponseCode() == 200) {
                is = conn.getInputStream();

                fos = new FileOutputStream(externalCachePath);
                byte buffer[] = new byte[1024];
                int sz;
                while ((sz = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, sz);
                }
                FileHelper.copyFile(new File(externalCachePath), file);
                return file.getPath();
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
        return null;
    }
}
