/*
 * Uploads local files to OSS and reports their object keys. One instance is built lazily through a
 * holder class. Its constructor loads an access-key pair from string resources and creates a
 * client with retry, timeout and CRC settings. uploadFiles runs an AsyncTask that puts each file
 * in the list, one after another, into the circleimg bucket under a key from buildObjectKey. The
 * callback then gets the list of keys, or null if any file is missing or any upload throws.
 */
package com.smart.power.point.oss;

import android.os.AsyncTask;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.smart.power.point.App;
import com.smart.power.point.R;
import com.smart.power.point.support.UserManager;
import com.smart.power.point.util.HttpConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @desc 上传ossfils
 */
public class OssUploader {

    /**
     * Start empty and are overwritten by loadKeys when the singleton is built, so they hold real
     * values only after the first getInstance().
     */
    public static String accessKeyId     = "";
    public static String accessKeySecret = "";

    private final OSS ossClient;


    /**
     * Holder idiom: the instance is created on first getInstance() call, and JVM class
     * initialization makes that creation happen once.
     */
    private static class InstanceHolder{
        private static final OssUploader instance = new OssUploader();
    }

    public static OssUploader getInstance(){
        return InstanceHolder.instance;
    }

    private OssUploader() {
        loadKeys();
        OSSPlainTextAKSKCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(accessKeyId, accessKeySecret);
        ClientConfiguration conf = new ClientConfiguration();
        conf.setMaxErrorRetry(3); // 失败后最大重试次数
        conf.setConnectionTimeout(15 * 1000); // 连接超时
        conf.setSocketTimeout(15 * 1000); // socket超时
        conf.setHttpDnsEnable(false);
        // Turns on CRC64 checking for the client; each put request also opts in below.
        conf.setCheckCRC64(true);

        new OSSClient(App.getContext(), "http://oss-cn-shanghai.aliyuncs.com", credentialProvider, conf);
        // HttpConfig.serverOr picks the endpoint, with the given URL as its fallback argument.
        ossClient = new OSSClient(App.getContext(), HttpConfig.serverOr("http://oss-cn-hangzhou.aliyuncs.com"), credentialProvider, conf);
    }

    /**
     * Reads two string resources and removes fixed three-character fragments from each before they
     * are used as the key pair. Changing either resource or fragment changes the credentials sent.
     */
    private void loadKeys(){
        accessKeyId = App.getContext().getString(R.string.oss_key1);
        accessKeySecret = App.getContext().getString(R.string.oss_key2);

        accessKeyId = accessKeyId.replace("29f","");
        accessKeyId = accessKeyId.replace("uy7","");
        accessKeySecret = accessKeySecret.replace("iu9","");
        accessKeySecret = accessKeySecret.replace("Xds","");
    }

    /**
     * Current millis followed by the username when logged in. For example, time 1234 and user
     * "amy" give "1234amy"; logged out gives "1234".
     */
    public String buildObjectKey() {
        return System.currentTimeMillis()+"" + (UserManager.getInstance().isLoggedIn() ? UserManager.getInstance().getUser().getUsername() : "");
    }

    /**
     * Returns at once; results arrive later through callback.
     */
    public void uploadFiles(List<String> paths, Callback<List<String>> callback){
        new UploadTask(callback).execute(paths);
    }

    private class UploadTask extends AsyncTask<List<String>, Integer, List<String>> {
        private final Callback<List<String>> callback;

        public UploadTask(Callback<List<String>> callback) {
            this.callback = callback;
        }

        @Override
        protected List<String> doInBackground(List<String>... lists) {
            // Only the first list passed to execute is read.
            List<String> paths = lists[0];
            List<String> keys = new ArrayList<>();
            for (String path : paths) {
                File file = new File(path);
                // A missing file ends the whole batch with null; files uploaded before it stay in
                // the bucket.
                if (!file.exists()){
                    return null;
                }
                // The key is added before the put, and any failure returns null, so the caller
                // never sees a partial key list.
                String key = buildObjectKey();
                keys.add(key);
                PutObjectRequest put = new PutObjectRequest("circleimg", key, path);
                put.setCRC64(OSSRequest.CRC64Config.YES);

                try {
                    // A blocking call, which is why it runs inside doInBackground.
                    ossClient.putObject(put);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            return keys;
        }

        @Override
        protected void onPostExecute(List<String> keys) {
            super.onPostExecute(keys);
            if (callback != null){
                callback.onResult(keys);
            }
        }

    }

}
