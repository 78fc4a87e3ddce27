package com.renrofen.plugin.usercenter.bean;

/**
 * Reports read progress as bytes read so far against total length.
 */
public interface ProgressListener {
        /**
         * @param bytesRead     已经读取
         * @param contentLength 总长度
         * @param speed         速度
         */
        void onProgressChange(long bytesRead, long contentLength, float speed);
}
