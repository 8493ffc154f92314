/*
 * Stores tracking events as encrypted rows per level and uploads them in batches to a gateway.
 * enqueueEventMessage encrypts and inserts a message, then scheduleUpload puts an upload task for
 * that level on the shared TaskQueue. A per-level flag means levels 1 to 4 each have at most one
 * upload chain queued or running. Each task runs uploadTable, which sizes a batch from the network
 * state, decrypts and wraps the rows, and posts them with postData. It deletes the rows when the
 * server returns a code, and a Timer repeats the round after a per-level delay while rows remain
 * or the post failed.
 */
package app.track;

import android.content.Context;
import android.text.TextUtils;

import app.util.TrackLogger;
import app.util2.CryptoUtils;
import app.util2.DateUtil;
import app.util2.JsonUtils;
import app.util2.NetworkUtils;

import com.velvilor.analytics.data.EventData;
import com.velvilor.analytics.data.EventTracker;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.X509TrustManager;

import net.selladex.SslHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sdk.track.api.TrackKeys;

public class UploadManager {
    //4个级别各自的上传状态
    private volatile boolean level1Uploading;
    /**
     * Each of levels 1 to 4 has a flag. scheduleUpload sets it, and uploadTable clears it when its
     * chain stops, so while a flag is set new requests for that level are ignored. A level number
     * outside 1 to 4 has no flag, so every request for it queues a new task.
     */
    private volatile boolean level2Uploading;
    private volatile boolean level3Uploading;
    private volatile boolean level4Uploading = false;
    //数据库存储
    private final EventTracker database;
    /**
     * This is the same queue TaskQueueRunner drains, so tasks added here wait until something
     * polls it.
     */
    private TaskQueue taskQueue;
    private static final String CHARSET_NAME = "UTF-8";
    /**
     * Guarded by synchronizing on the map itself in getInstance.
     */
    private static final Map<Context, UploadManager> INSTANCES = new HashMap<>();
    private UploadManager(Context context) {
        this.database = EventTracker.getOrCreateInstance(context);
        this.taskQueue = TaskQueue.getInstance();
    }
    // close
    private void closeQuietly(BufferedOutputStream bw,OutputStream out,InputStream in,HttpURLConnection conn) {
        // Each resource is closed in its own try, so one failure does not leave the later ones
        // open. Null arguments are skipped, so postData can call this whatever point it reached.
        if (bw != null) {
            try {
                bw.close();
            } catch (Exception e) {
                TrackLogger.info("TRACK", e.getMessage());
            }
        }

        if (out != null) {
            try {
                out.close();
            } catch (Exception e) {
                TrackLogger.info("TRACK", e.getMessage());
            }
        }

        if (in != null) {
            try {
                in.close();
            } catch (Exception e) {
                TrackLogger.info("TRACK", e.getMessage());
            }
        }

        if (conn != null) {
            try {
                conn.disconnect();
            } catch (Exception e) {
                TrackLogger.info("TRACK", e.getMessage());
            }
        }
    }
    /**
     *
     * @param eventMessageList 数据集合
     * @return 请求体json字符串
     */
    private static String buildRequestBody(JSONArray eventMessageList) {
        JSONObject body = new JSONObject();
        try {
            body.put("clientId",TrackConfig.getInstance().getSettings().clientId);
            body.put("clientType","native");
            // content carries the array from buildEvents. If a put throws JSONException it is
            // logged and the fields put before it remain, so the returned string can lack the
            // later fields.
            body.put("content",eventMessageList);

            body.put("certSerial", "abcd");
            body.put("encryptType", "1");
            body.put("sign", "YOUR_SIGN");
            body.put("timeStamp", DateUtil.formatDateTime(System.currentTimeMillis()));
        } catch (JSONException e) {
            TrackLogger.debug("TRACK",e.getLocalizedMessage());
        }
        return body.toString();
    }
    private JSONArray buildEvents(List<EventData> events) {
        JSONArray jsonArray = new JSONArray();
        // Each kept row becomes {"msgContent": decrypted object}. Rows that decrypt to an empty
        // string, or whose text is not a JSON object, are left out. For example, three rows where
        // one fails to decrypt give a two-element array.
        for (int i = 0; i < events.size(); i++) {
            try {
                // The key and transformation here must match those used for encryption in
                // enqueueEventMessage.
                String decryptedString = CryptoUtils.decrypt(events.get(i).getEventMessage(),TrackConfig.getInstance().getSettings().aesKey,"AES/ECB/PKCS5Padding");
                if (!TextUtils.isEmpty(decryptedString)) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("msgContent", new JSONObject(decryptedString));
                    jsonArray.put(jsonObject);
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        return jsonArray;
    }
    public static UploadManager getInstance(final Context context) {
        synchronized (INSTANCES) {
            // Using the application context means every Activity or Service context of the app
            // maps to one manager and one map entry.
            Context applicationContext = context.getApplicationContext();
            UploadManager uploadManager;
            if(!INSTANCES.containsKey(applicationContext)) {
                uploadManager = new UploadManager(applicationContext);
                INSTANCES.put(applicationContext, uploadManager);
            }else{
                uploadManager = INSTANCES.get(applicationContext);
            }
            return uploadManager;
        }
    }
    /**
     * 获取数据库数据进行上传
     */
    private void uploadTable(final int level) {
        try{
            //根据网络状态，判断当前需要上传的条数
            int logsNum = database.countEvents(level);
            // When offline the batch size is zero. Otherwise getLevelLimit derives it from the
            // level and the stored row count, with third argument 0, while the same call with 1
            // below gives the repeat delay.
            int uploadSize = NetworkUtils.isConnected() ? app.track.report.TrackConfig.getLevelLimit(level, logsNum, 0) : 0;
            if (uploadSize == 0){
                TrackLogger.info("TRACK", String.format(Locale.CHINA,"您当前网络为 %s,级别为 %d，不需要发送数据，请确认您的数据发送策略！", NetworkUtils.getNetworkType(), level));
                // Clearing the flag before returning lets the next enqueue or network change start
                // a new chain for this level.
                if (level == 1){
                    level1Uploading = false;
                }else if (level == 2){
                    level2Uploading = false;
                }else if (level == 3){
                    level3Uploading = false;
                }else if (level == 4){
                    level4Uploading = false;
                }
                return;
            }
            //需要上传的数据库的数据
            List<EventData> emList;
            //同步访问数据库
            synchronized (database) {
                // The query runs under the database lock so it does not interleave with inserts
                // from enqueueEventMessage or with deletes.
                emList = database.queryEvents(uploadSize, String.valueOf(level));
                TrackLogger.debug("TRACK", "3.---->取出数据--table" + level + "-取出数量=" + emList.size());
            }
            //如果数据为空 循环结束
            if (emList.size() == 0) {
                TrackLogger.debug("TRACK", "!!!!!---->取出数据 0 条--" + level);
                // An empty result ends the chain the same way, by clearing the level's flag.
                if (level == 1){
                    level1Uploading = false;
                } else if (level == 2){
                    level2Uploading = false;
                } else if (level == 3){
                    level3Uploading = false;
                } else if (level == 4){
                    level4Uploading = false;
                }
                return;
            }
            //需要删除的数据库最大id
            String resultCode = "";
            boolean requestSuccess = false;
            // maxId comes from the last row returned, and deleteEvents receives it as the bound.
            // Rows that buildEvents dropped are therefore still removed after a successful post.
            int maxId = emList.get(emList.size() - 1).getId();
            try {
                //构建格式化的数据
                JSONArray eventMessages = buildEvents(emList);
                //组织成服务器需要的json格式
                String requestBody = buildRequestBody(eventMessages);
                // With debug settings the batch goes to the test gateway instead.
                resultCode = postData(TrackConfig.getInstance().getSettings().isDebug() ? TrackKeys.gatewayTestUrl : TrackKeys.gatewayUrl, requestBody,level);
                // Success means the response JSON had a non-null code field, whatever its value or
                // HTTP status. postData returns "" on any failure.
                requestSuccess =!TextUtils.isEmpty(resultCode);
            } catch (final Exception e) {
                TrackLogger.debug("TRACK", "Exception: " + e.getMessage());
            } finally {
                TrackLogger.info("TRACK", String.format(Locale.CHINA,"5.---->上传完成--table%d (code:%s)",level, resultCode));
                if (requestSuccess) {
                    TrackLogger.info("TRACK", "=========================== table"+level+"上传请求完成" + emList.size() + "条");
                    //同步访问数据库
                    synchronized (database) {
                        // The return value of deleteEvents replaces logsNum and decides below
                        // whether another round is scheduled.
                        logsNum = database.deleteEvents(maxId, level);
                    }
                }
                // Example: 50 stored rows and a batch of 20. If the post succeeds, the value from
                // deleteEvents decides, and a nonzero value starts another round. If it fails,
                // logsNum keeps its starting 50, so the same rows are retried after the delay
                // rather than the chain ending.
                if (logsNum == 0){
                    if (level == 1){
                        level1Uploading = false;
                        TrackLogger.debug("TRACK", "6.---->级别1无待传数据--循环结束 🔚");
                    } else if (level == 2){
                        level2Uploading = false;
                        TrackLogger.debug("TRACK", "6.---->级别2无待传数据--循环结束 🔚");
                    } else if (level == 3){
                        level3Uploading = false;
                        TrackLogger.debug("TRACK", "6.---->级别3无待传数据--循环结束 🔚");
                    } else if (level == 4){
                        level4Uploading = false;
                        TrackLogger.debug("TRACK", "6.---->级别4无待传数据--循环结束 🔚");
                    }
                }else {
                    TrackLogger.info("TRACK", "6.---->启动--循环上传--table: " + level);
                    // This value is the delay in milliseconds before the next round, from
                    // getLevelLimit with third argument 1.
                    final long levelLimit = app.track.report.TrackConfig.getLevelLimit(level, 0, 1);
                    // The next round runs uploadTable on this Timer's thread, not on the pool. The
                    // level flag stays set throughout, so scheduleUpload will not queue a second
                    // chain for this level.
                    final Timer timer = new Timer();
                    TimerTask task = new TimerTask() {
                        @Override
                        public void run() {
                            // One task per timer, so its thread ends once the task has run.
                            timer.cancel();
                            TrackLogger.debug("TRACK", "8.---->间隔时间--开始循环--" + level);
                            uploadTable(level);
                        }
                    };
                    timer.schedule(task, levelLimit);
                }
            }
        }catch (Throwable throwable){
            throw throwable;
        }
    }


    private String postData(String urlstr, String postdata, final int level) {
        TrackLogger.info("TRACK", "4.---->开始上传--table" + level);
        HttpURLConnection conn = null;
        OutputStream out = null;
        BufferedOutputStream bw = null;
        InputStream in = null;
        String resultCode = "";
        try {
            URL url = new URL(urlstr);
            conn = (HttpURLConnection) url.openConnection();

            if (conn != null) {
                // 通过自签名证书和服务端https场景连接
                // 通过服务端使用的证书创建HttpsURLConnection的SSLSocketFactory
                if (conn instanceof HttpsURLConnection && TrackConfig.getInstance().getSettings().certificates != null && TrackConfig.getInstance().getSettings().certificates.size() > 0) {
                    List<InputStream> certs = new ArrayList<>();
                    for (String cert : TrackConfig.getInstance().getSettings().certificates) {
                        if (!TextUtils.isEmpty(cert)) {
                            // Each non-empty entry is turned into bytes with the platform default
                            // charset and passed to SslHelper as one stream. If every entry is
                            // empty, the default socket factory is kept.
                            certs.add(new ByteArrayInputStream(cert.getBytes()));
                        }
                    }
                    if (certs.size() > 0) {
                        X509TrustManager trustManager = SslHelper.createTrustManager(certs.toArray(new InputStream[0]));
                        HttpsURLConnection httpsURLConnection = (HttpsURLConnection)conn;
                        httpsURLConnection.setSSLSocketFactory(SslHelper.createSocketFactory(trustManager));
                    }
                    // The streams are closed after the trust manager is built, and also when none
                    // was built.
                    for (InputStream in2 : certs) {
                        try {
                            in2.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                }


                // Redirects are not followed, so a 3xx response is read as it stands.
                conn.setInstanceFollowRedirects(false);
                // 设置通用属性
                conn.setRequestProperty("Content-Type","application/Json; charset=UTF-8");
                // This must be set before getOutputStream. It uses the UTF-8 byte count, not the
                // string length: a Chinese character counts as one char but three bytes, so using
                // length() would declare too short a body.
                conn.setFixedLengthStreamingMode(postdata.getBytes(CHARSET_NAME).length);

                // 设置POST请求
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                out = conn.getOutputStream();
                bw = new BufferedOutputStream(out);
                bw.write(postdata.getBytes(CHARSET_NAME));
                bw.flush();
                int retCode = conn.getResponseCode();//连接，从url.openConnection()至此的配置必须要在connect之前完成。
                // For an error status, getInputStream throws FileNotFoundException, so the error
                // body is read instead and can still supply a code.
                try {
                    in = conn.getInputStream();
                } catch (FileNotFoundException e) {
                    in = conn.getErrorStream();
                }
                byte[] b = readStream(in);
                in.close();
                String ret_content = new String(b, CHARSET_NAME);
                String data = JsonUtils.formatJson(postdata);

                // A non-2xx status is only logged. The body is still parsed below, so a code in an
                // error response still counts as success in uploadTable.
                if (retCode < 200 || retCode >= 300) {
                    TrackLogger.info("TRACK", "invalid message: \n" + data);
                    TrackLogger.info("TRACK", String.format(Locale.CHINA, "ret_code: %d", retCode));
                    TrackLogger.info("TRACK", String.format(Locale.CHINA, "ret_content: %s", ret_content));
                }
                // A body that is not a JSON object throws here, and the catch below leaves
                // resultCode as "".
                JSONObject json = new JSONObject(ret_content);
                if (!json.isNull("code")) {
                    resultCode = json.optString("code");
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // This runs on both success and exception, closing whatever was opened.
            closeQuietly(bw,out,in,conn);
        }
        return resultCode;
    }
    /**
     * 读取输入流的全部字节。
     */
    private byte[] readStream(InputStream inStream) throws IOException {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len = 0;
        // The stream is read in 8192-byte chunks until read returns -1, and the whole body is held
        // in memory.
        while ((len = inStream.read(buffer, 0, buffer.length)) != -1) {
            bout.write(buffer, 0, len);
        }
        bout.flush();
        return bout.toByteArray();
    }

    /**
     * 添加任务，才队列中获取数据后进行上传
     * The flag is checked and set under the lock and before the task is queued, since the task may
     * run and clear it on another pool thread at once.
     */
    private synchronized void scheduleUpload(final int level) {

        // A level with its flag already set means a task or timer chain is pending for it, so this
        // request is dropped.
        if (level == 1 && level1Uploading) {
            TrackLogger.debug("TRACK", "2.---->级别1正在上传--" + level);
            return;
        }
        if (level == 2 && level2Uploading) {
            TrackLogger.debug("TRACK", "2.---->级别2正在上传--" + level);
            return;
        }
        if (level == 3 && level3Uploading) {
            TrackLogger.debug("TRACK", "2.---->级别3正在上传--" + level);
            return;
        }
        if (level == 4 && level4Uploading) {
            TrackLogger.debug("TRACK", "2.---->级别4正在上传--" + level);
            return;
        }

        // The flag is set before the task is queued, so a second call arriving before the task
        // starts is already refused.
        if (level == 1){
            level1Uploading = true;
        }else if (level == 2){
            level2Uploading = true;
        }else if (level == 3){
            level3Uploading = true;
        }else if (level == 4){
            level4Uploading = true;
        }
        // The task runs uploadTable on whichever thread executes it, a pool thread when
        // TaskQueueRunner is draining the queue.
        taskQueue.addTask(new Runnable() {
            @Override
            public void run() {
                TrackLogger.debug("TRACK", "=======启动线程==========name:" + Thread.currentThread().getName() + "    id:" + Thread.currentThread().getId());
                TrackLogger.debug("TRACK", "2.---->添加到线程队列，准备获取数据--" + level);
                uploadTable(level);
            }
        });
    }

    /**
     * 网络变化时，按级别开始上传
     * @param level 上传级别
     */
    public void onNetworkChanged(final int level){
        TrackLogger.debug("TRACK", "1.---->网络发生变化----"+level);
        // A network change goes through the same per-level check as newly stored data, so it
        // starts a chain only for an idle level.
        scheduleUpload(level);
    }

    /**
     * 存入数据
     * @param level 上传级别
     * @param eventMessage 上传数据
     */
    public void enqueueEventMessage(int level,JSONObject eventMessage) {
        //加密
        String encryptedString = CryptoUtils.encrypt(eventMessage.toString(),TrackConfig.getInstance().getSettings().aesKey,"AES/ECB/PKCS5Padding");
        // If encryption gives an empty string, the message is dropped without being stored or
        // scheduled.
        if (!TextUtils.isEmpty(encryptedString)) {
            JSONObject jsonObject = new JSONObject();
            try {
                // The stored row is {"eventMessage": ciphertext}. buildEvents later decrypts the
                // text returned by each row's getEventMessage.
                jsonObject.put("eventMessage",encryptedString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try{
                //同步访问数据库
                synchronized (database) {
                    database.insertEvent(level,jsonObject);
                    TrackLogger.debug("TRACK", "1.---->添加数据 当前数据库条数 table"+level+": " +database.countEvents(level)+ "条  线程 name:" +
                            Thread.currentThread().getName() + "    id:" + Thread.currentThread().getId());
                }
                // Scheduling happens after the insert has left the lock, so the new row is visible
                // to the query in uploadTable.
                scheduleUpload(level);
            }catch (Exception e){
                // An exception from the insert or from scheduling is logged and not rethrown to
                // the caller.
                TrackLogger.error("TRACK", "enqueueEventMessage error:" + e);
            }
        }
    }
}
