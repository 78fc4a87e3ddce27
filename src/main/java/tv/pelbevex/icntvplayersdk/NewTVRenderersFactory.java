/*
 * Replaces the default video renderer list with a single MediaCodec video renderer. That renderer
 * runs every input buffer through the UDrm singleton before it is queued to the decoder. The
 * factory's other renderers come from DefaultRenderersFactory unchanged.
 */
package tv.pelbevex.icntvplayersdk;

import android.content.Context;
import android.media.MediaCodec;
import android.os.Handler;

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.decoder.DecoderInputBuffer;
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector;
import com.google.android.exoplayer2.util.Log;
import com.google.android.exoplayer2.video.MediaCodecVideoRenderer;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

import java.util.ArrayList;

public class NewTVRenderersFactory extends DefaultRenderersFactory {
    private static final String TAG = "NewTVRenderersFactory";

    NewTVRenderersFactory(Context context) {
        super(context);
    }

    @Override
    protected void buildVideoRenderers(Context context,
                                       int extensionRendererMode,
                                       MediaCodecSelector mediaCodecSelector,
                                       boolean enableDecoderFallback,
                                       Handler eventHandler,
                                       VideoRendererEventListener eventListener,
                                       long allowedVideoJoiningTimeMs,
                                       ArrayList<Renderer> out) {
        // The selector and fallback flag passed in are not used: the renderer always gets
        // MediaCodecSelector.DEFAULT, fallback off, and 50 as maxDroppedFramesToNotify. No
        // extension video renderer is added.
        out.add(
                new NewTVMediaCodecVideoRenderer(
                        context,
                        MediaCodecSelector.DEFAULT,
                        allowedVideoJoiningTimeMs,
                        eventHandler,
                        eventListener,
                        50));
    }

    private static class NewTVMediaCodecVideoRenderer extends MediaCodecVideoRenderer {

        NewTVMediaCodecVideoRenderer(Context context,
                                     MediaCodecSelector mediaCodecSelector,
                                     long allowedJoiningTimeMs,
                                     Handler eventHandler,
                                     VideoRendererEventListener eventListener,
                                     int maxDroppedFramesToNotify) {
            // The false argument is enableDecoderFallback.
            super(context,
                    mediaCodecSelector,
                    allowedJoiningTimeMs,
                    false,
                    eventHandler,
                    eventListener,
                    maxDroppedFramesToNotify);

        }

        @Override
        protected void onQueueInputBuffer(DecoderInputBuffer buffer) throws ExoPlaybackException {
            //在queueInputBuffer 前对buffer进行解密操作
            if (UDrm.getInstance().needDecrypt()) {
                // Decryption works in place on buffer.data up to its limit. A result of 0 lets the
                // buffer through, and 1 empties it by setting the limit to 0, so no sample bytes
                // reach the decoder. Any other code is thrown as a CryptoException with error code
                // 6.
                int ret = UDrm.getInstance().decrypt(buffer.data, buffer.data.limit());
                if (ret == 1) {
                    //丢弃buffer
                    buffer.data.limit(0);
                    Log.i(TAG, "cancel the decrypt");
                } else if (ret != 0) {
                    Log.e(TAG, "decrypt, error :" + ret);
                    throw new MediaCodec.CryptoException(
                            6, "decrypt error: " + ret);
                }
            }
            // Called only after decryption, so the decoder queues the processed bytes; when
            // needDecrypt() is false, the buffer passes through untouched.
            super.onQueueInputBuffer(buffer);
        }
    }
}
