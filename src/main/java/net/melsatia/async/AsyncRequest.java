/*
 * Loads cached content on a background executor, parses it with the caller's callback and reports
 * the outcome on the main thread. execute creates a CacheLoadTask that holds the callback, cache
 * key and payload. The task reads and parses in doInBackground, then onPostExecute chooses between
 * onSuccess and onError. cancel forwards to the current task, and the task then skips its
 * remaining work and sends no callback.
 */
package net.melsatia.async;

import android.os.AsyncTask;
import android.text.TextUtils;

import app.core.ThreadPoolManager;
import app.util.ApiError;
import app.util.Asserts;
import app.util.TrackLogger;
import app.util2.FileUtils;
import net.melsatia.ResponseStatus;
import net.melsatia.parse.Parser;

/**
 * 异步请求对象
 * <p>
 * 用于在后台加载缓存文件并解析。
 *
 */
public final class AsyncRequest implements AsyncRequestControl {

    private CacheLoadTask<?, ?> task;
    private String cacheKey;
    private Object payload;

    public AsyncRequest(String key, Object payload) {
        this.cacheKey = key;
        this.payload = payload;
    }

    @Override
    public <T, E extends ResultHandler<T> & Parser<T>> void execute(E callback) {
        // Each instance is meant to run once, and the assertion flags a second call. If execution
        // continues, the earlier task is cancelled and replaced.
        Asserts.assertTrueWithMessage("Async Task should only be executed once!", task == null);
        if (task != null && !task.isCancelled()) {
            task.cancel(true);
            task = null;
        }
        task = new CacheLoadTask<>(callback, cacheKey, payload);
        // The shared pool is used instead of plain execute, so this load does not queue behind
        // other AsyncTasks on the default serial executor.
        task.executeOnExecutor(ThreadPoolManager.getInstance().getExecutor());
    }

    @Override
    public Object getResult() {
        // No result is kept here; results reach the caller only through the callback.
        return null;
    }

    @Override
    public void cancel() {
        if (task != null) {
            task.cancel(true);
        }
    }

    /**
     * Cache Load Task
     * <p>
     * 此{@code AsyncTask}主要用于加载缓存文件。
     *
     * @param <T> 解析结果类型
     * @param <E> {@link ResultHandler}
     */
    static class CacheLoadTask<T, E extends ResultHandler<T> & Parser<T>> extends AsyncTask<Void, Void, Object> {

        private E callback;
        private String errorMessage;
        private String cacheKey;
        private Object payload;

        public CacheLoadTask(E callback, String cacheKey, Object payload) {
            this.callback = callback;
            this.cacheKey = cacheKey;
            this.payload = payload;
        }

        @Override
        protected Object doInBackground(Void... params) {
            Object result = null;
            if (!isCancelled()) {
                // An empty or null read records an error message instead of calling parse.
                String json = FileUtils.readFile(cacheKey);
                try {
                    if (!isCancelled()) {
                        if(TextUtils.isEmpty(json)){
                            errorMessage = "Cache file content is empty!";
                        }else{
                            result = callback.parse(json);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // The exception text is kept so that onPostExecute can report it as the error
                    // message.
                    errorMessage = e.getLocalizedMessage();
                    TrackLogger.error(e.getLocalizedMessage());
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(Object result) {
            if (!isCancelled()) {
                // The parsed object must implement ResponseStatus and report isSuccess; anything
                // else goes to onError. For example, a StringCallback-style parser returns a
                // String, so it always ends in onError.
                if (result instanceof ResponseStatus && ((ResponseStatus) result).isSuccess()) {
                    //返回数据有效,直接发送
                    callback.onSuccess((T) result, payload);
                } else {
                    //返回数据无效,直接报错
                    String message = TextUtils.isEmpty(errorMessage) ? FileUtils.readFile(cacheKey) : errorMessage;
                    // When no message was recorded, for example when parsing worked but isSuccess
                    // was false, the raw cache content becomes the error message. The error code
                    // is always 9999.
                    callback.onError(new ApiError("9999", message), payload);
                }
            }
        }
    }

}
