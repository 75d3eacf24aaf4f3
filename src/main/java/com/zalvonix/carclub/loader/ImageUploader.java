/*
 * Uploads a local image file as a multipart post and reports the URL from the server's reply.
 * upload builds the request on the calling thread, then on exeService posts it with an
 * ImageAppender that adds the file part. When the file is larger than MAX_FILE_L, the appender
 * first compresses it into a temp file. parseObj turns the reply into an ImagePostResp, and
 * postToUi delivers either the body's url or null to the UploadReactor through uiHandler.
 */
package com.zalvonix.carclub.loader;

import com.alibaba.fastjson.JSONObject;
import com.zalvonix.carclub.cache.CacheCenter;
import com.zalvonix.carclub.http.PartAppender;
import com.zalvonix.carclub.model.ImagePostOutBody;
import com.zalvonix.carclub.model.ImagePostReq;
import com.zalvonix.carclub.model.ImagePostResp;
import com.zalvonix.carclub.utils.BitmapUtil;
import com.zalvonix.carclub.utils.LoggerUtil;

import java.io.File;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ImageUploader extends BaseLoader<ImagePostReq, ImagePostResp> {

    private static final String uri = "http://203.0.113.10/api_huanche_a_v1.4/index.php/postImage";

    private static final Logger LOG = LoggerFactory.getLogger(ImageUploader.class);

    private static final String PART_NAME = "file_image";

    /**
     * 300 * 1024 = 307200 bytes. A file longer than this is compressed before it is attached, and
     * a file of exactly this length is sent as it is.
     */
    private static final long MAX_FILE_L = 300 * 1024;

    /**
     * Passed as the last argument to BitmapUtil.compressImgFile, together with MAX_FILE_L.
     */
    private static final int MAX_IMG_S = 1080;

    public ImageUploader() {
    }

    /**
     * A null path only logs, and the reactor is never called. An empty path is not checked here.
     */
    public void upload(final String path, final UploadReactor reactor) {
        if (path == null) {
            LOG.warn("error! NULL path in calling upload()");
        } else {
            // The request body names PART_NAME, which is the same name ImageAppender uses for the
            // file part, so the two must stay equal.
            final ImagePostReq req = buildReq();

            exeService.execute(new Runnable() {
                @Override
                public void run() {
                    // post receives the appender, whose addMoreParts puts the file into the
                    // MultipartEntity.
                    String jsonStr = httpProvider.post(uri, req, new ImageAppender(path));

                    ImagePostResp resp = parseObj(jsonStr);

                    postToUi(reactor, resp);
                }

            });
        }
    }

    /**
     * Always posts to uiHandler, even when reactor is null; notifyResp then skips the callback.
     */
    protected void postToUi(final UploadReactor reactor, final ImagePostResp resp) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Only the success path reads resp.getBody().getUrl(). Every other outcome
                    // gives the reactor null, so callers treat a null url as failure.
                    if (isRespNoError(resp)) {
                        LoggerUtil.t(LOG, JSONObject.toJSONString(resp));
                        notifyResp(reactor, resp.getBody().getUrl());
                    } else {
                        printIfError(LOG, resp);
                        notifyResp(reactor, null);
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    protected void notifyResp(UploadReactor reactor, String url) {
        if (reactor != null) {
            reactor.onResult(url);
        }
    }

    private ImagePostReq buildReq() {
        ImagePostReq req = new ImagePostReq();

        ImagePostOutBody body = new ImagePostOutBody();
        body.setFileName(PART_NAME);

        req.setBody(body);
        req.setHead(genDefaultOutHead());
        return req;
    }

    /**
     * Adds the image file for path to the multipart entity, compressing it first when it is too
     * large.
     */
    private class ImageAppender implements PartAppender {

        private String path;

        ImageAppender(String path) {
            this.path = path;
        }

        @Override
        public void addMoreParts(MultipartEntity entity) {
            LoggerUtil.d(LOG, "addMoreParts. add part: {}, filePath: {}", PART_NAME,
                    path);

            File curFile = new File(path);
            // Example: a 512000-byte file exceeds 307200 and is compressed into a new temp file,
            // while a 204800-byte file is attached directly.
            if (curFile.length() > MAX_FILE_L) {
                File tmpFile = genTempFile();
                LoggerUtil.d(LOG, "fileSize:{}, biggerThan:{}, need compress.", curFile.length(), MAX_FILE_L);

                // If compression fails, the method returns before addPart, so the entity gets no
                // file part at all.
                if (!BitmapUtil.compressImgFile(path, tmpFile, MAX_FILE_L, MAX_IMG_S)) {
                    LoggerUtil.d(LOG, "compress FAILED. Abort addMoreParts");
                    return;
                } else {
                    LoggerUtil.d(LOG, "compressed to file:{}, size:{}", tmpFile.getAbsolutePath(), tmpFile.length());
                }
                // From here on the temp file is the one attached, and the file at path is left
                // unchanged.
                curFile = tmpFile;

            } else {
                LoggerUtil.d(LOG, "fileSize:{}, lessThan:{}. NO-need compress", curFile.length(), MAX_FILE_L);
            }

            FileBody fileBody = new FileBody(curFile);
            entity.addPart(PART_NAME, fileBody);
        }

    }

    /**
     * The name is the current time in milliseconds plus ".jpg", placed where
     * CacheCenter.genUploadTempFile decides.
     */
    public File genTempFile() {
        return CacheCenter.genUploadTempFile(app, String.valueOf(System.currentTimeMillis()) + ".jpg");
    }

    /**
     * url is null whenever the upload did not succeed.
     */
    public interface UploadReactor {
        void onResult(String url);
    }
}
