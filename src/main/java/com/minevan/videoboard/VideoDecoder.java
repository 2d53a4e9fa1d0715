package com.minevan.videoboard;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Decodes single frames of the first video track in path straight to surface. Each decodeFrame
 * call seeks afresh.
 */
class VideoDecoder {

    private MediaExtractor extractor = null;
    private MediaCodec codec = null;
    private int videoTrack = -1;

    private Surface surface;
    private String path;
    private boolean inputEnded = false;
    // Set by the first decodeUntil call.
    private boolean decodedBefore = false;

    private class BufferState{
        int outputIndex = -1;
        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        boolean endOfStream = false;
    }

    private boolean decodeUntil(long pTimeUS) {
        // Decoding has to start at a sync frame, so this seeks back to the one before the target.
        // Frames between it and the target are decoded and dropped.
        extractor.seekTo(pTimeUS, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        // Frames still in the codec from an earlier call, and an end of stream already queued,
        // are dropped so decoding starts afresh at the seek. The first call has none to drop, and
        // a flush that soon after start would also drop the codec-specific data.
        if (decodedBefore) {
            codec.flush();
        }
        decodedBefore = true;
        boolean renderSuccess = false;
        inputEnded = false;

        // state0 holds an output buffer caught while feeding input. state1 is used for a separate
        // dequeue when none was caught.
        BufferState state0 = new BufferState(), state1 = new BufferState();

        boolean done = false;
        while (!done) {
            if (!state0.endOfStream)
                queueInput(state0);

            if (state0.outputIndex < 0) {
                dequeueOutput(state1);
                renderSuccess = renderFrame(state1, pTimeUS);
            } else {
                renderSuccess = renderFrame(state0, pTimeUS);
            }

            // The loop stops on the first rendered frame, or when the output side reports end of
            // stream.
            done = (true == renderSuccess || state1.endOfStream);

            // Indices are cleared so that a buffer already released is not released again on the
            // next pass.
            if (!done) { state0.outputIndex = -1; state1.outputIndex = -1; }
        }
        return renderSuccess;
    }

    private void queueInput(BufferState state){
        ByteBuffer[] inputBuffers = codec.getInputBuffers();

        // Feeds samples until the decoder has an output buffer ready or input has ended. Timeouts
        // are 10 ms. A busy input queue waits on output first: a held output buffer can keep the
        // decoder from freeing input.
        while (!inputEnded) {
            int bufferIndex = codec.dequeueInputBuffer(10000);
            if (bufferIndex < 0) {
                state.outputIndex = codec.dequeueOutputBuffer(state.bufferInfo, 10000);
                if (state.outputIndex >= 0) {
                    break;
                }
                continue;
            }
            ByteBuffer buffer = inputBuffers[bufferIndex];
            int sampleSize = extractor.readSampleData(buffer, 0);
            long presentationTimeUs = extractor.getSampleTime();
            int sampleFlags = extractor.getSampleFlags();
            // The non-short-circuit | makes advance() run for every sample. Running out of
            // samples, an empty read or an end-of-stream flag all end input.
            boolean skip = !extractor.advance() | (sampleSize <= 0) | ((sampleFlags & MediaCodec.BUFFER_FLAG_END_OF_STREAM)>0);
            // At the end, an empty buffer flagged end of stream is still queued so the decoder can
            // flush its remaining frames.
            sampleSize = (skip && sampleSize<0) ? 0:sampleSize;
            if (sampleSize > 0 || skip) {
                codec.queueInputBuffer(bufferIndex,0,sampleSize,presentationTimeUs,sampleFlags | (skip ? MediaCodec.BUFFER_FLAG_END_OF_STREAM:0));
            }

            if (skip) {
                state.endOfStream = true;
                inputEnded = true;
                break;
            }
            state.outputIndex = codec.dequeueOutputBuffer(state.bufferInfo, 10000);
            if (state.outputIndex >= 0){
                break;
            }
        }
    }

    private void dequeueOutput(BufferState state){
        state.outputIndex = codec.dequeueOutputBuffer(state.bufferInfo, 10000);
        if (state.outputIndex < 0){
            return;
        }
        if ( (state.bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == MediaCodec.BUFFER_FLAG_END_OF_STREAM)
            state.endOfStream = true;
    }

    /**
     * Returns false when the file cannot be opened or has no track whose MIME type starts with
     * "video/". The first such track is used.
     * It also returns false when no decoder can be made for that track's type.
     */
    private boolean initDecoder() {
        extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        int trackCount = extractor.getTrackCount();
        for (int i = 0; i < trackCount; i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime.startsWith("video/")) {
                videoTrack = i;
                break;
            }
        }
        if (videoTrack < 0) {
            return false;
        }
        extractor.selectTrack(videoTrack);
        MediaFormat format = extractor.getTrackFormat(videoTrack);
        String mime = format.getString(MediaFormat.KEY_MIME);
        try {
            codec = MediaCodec.createDecoderByType(mime);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        codec.configure(format, surface, null, 0);
        codec.setVideoScalingMode(MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
        codec.start();

        return true;
    }


    private boolean renderFrame(BufferState state, long pTimeUSec){
        if (state.outputIndex < 0)
            return false;

        if (state.outputIndex >= 0){
            // Frames before the target are released without drawing; the first one at or after it
            // is drawn to the surface.
            if (state.bufferInfo.presentationTimeUs < pTimeUSec) {
                codec.releaseOutputBuffer(state.outputIndex, false);
                return false;
            }
        }
        if ( state.outputIndex >= 0) {
            codec.releaseOutputBuffer(state.outputIndex, true);
            return true;
        }

        return false;
    }

    public boolean decodeFrame(long pTimeUSec) {
        // As in release, a null codec means initDecoder returned early: there is nothing to decode.
        if (null == codec) {
            return false;
        }
        return decodeUntil(pTimeUSec);
    }


    /**
     * The null check on codec covers an initDecoder that returned early.
     */
    public void release() {

        if ( null != codec) {
            codec.stop();
            codec.release();
        }
        if ( null != extractor) {
            extractor.release();
        }

    }

    public VideoDecoder(String sourcePath, Surface destSurface) {
        path = sourcePath;
        surface = destSurface;
        initDecoder();
    }

}
