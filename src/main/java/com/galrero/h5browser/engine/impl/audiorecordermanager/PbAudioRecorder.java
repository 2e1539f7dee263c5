/*
 * Records mono 16-bit PCM from the microphone into a WAV file in a cache folder, using one shared
 * instance. Create opens a new AudioRecord and enables whichever of noise suppression, echo
 * cancellation and gain control are available on its session. It then writes a 44-byte header with
 * zero sizes. start launches taskThread, which copies each microphone buffer into the file until
 * the recording flag is cleared. close, called directly or through Create or cancelRecord, ends
 * the thread, patches the header sizes from the final file length and releases the recorder and
 * effects.
 */
package com.galrero.h5browser.engine.impl.audiorecordermanager;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.AutomaticGainControl;
import android.media.audiofx.NoiseSuppressor;
import android.os.Build;
import android.text.TextUtils;

import com.galrero.h5browser.engine.impl.PbH5Utils;
import com.galrero.pbkit.config.local.PbCacheManager;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.UUID;

public class PbAudioRecorder {

    /**
     * Built lazily in getInstance with double-checked locking; volatile makes the constructed
     * object visible to other threads.
     */
    private static volatile PbAudioRecorder instance;
    /**
     * Fixed at construction as the cache directory plus the PbRecorder folder. PbRecorderManager
     * writes to the same folder.
     */
    private final String recordDir;
    //音频文件保存路径
    private String filePath;
    //缓冲区字节大小
    private int bufferSize;
    //音频输入-麦克风
    private AudioRecord audioRecord = null;
    //录音线程
    private taskThread recordThread = null;
    //音频文件写入
    private BufferedOutputStream outputStream;
    private AcousticEchoCanceler echoCanceler = null;
    private NoiseSuppressor noiseSuppressor = null;
    private AutomaticGainControl gainControl = null;
    private final RandomAccessFile randomAccessFile = null;
    private int audioSessionId = 0;
    //写入wav文件头的采样率
    private static int wavSampleRate = 44100;
    /**
     * recording is set by start and cleared by finishRecording, which ends the reading loop in
     * taskThread. paused makes that loop skip reads.
     */
    private boolean recording = false;  //录音状态
    private boolean paused = false;  //暂停状态

    /**
     * Creates the folder if needed and deletes the entries already in it. Recordings left from an
     * earlier run are therefore removed when the instance is first built.
     */
    private PbAudioRecorder() {
        recordThread = null;
        recordDir = PbCacheManager.getInstance().getFenriRaCacheDir() + File.separator + PbRecorderConst.RECORDER_FOLDER;
        final File recordDirFile = new File(recordDir);
        if (!recordDirFile.exists()) {
            recordDirFile.mkdirs();
        }
        clearRecordDir();
    }

    /**
     * Does its main work only while a recording is active. Clearing recording first lets the
     * thread leave its loop, and the join waits at most 5 seconds for it. Only then are the
     * recorder stopped and the buffered stream flushed, so the file length is final before
     * updateWavHeader reads it. Both the header file handle and the output stream are closed in
     * finally, even if patching fails.
     */
    private void finishRecording() {
        if (recording && recordThread != null) {
            recording = false;

            try {
                recordThread.join(5 * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            recordThread = null;
            if (audioRecord != null) {
                audioRecord.stop();
            }

            RandomAccessFile randomAccessFile1 = null;
            try {
                outputStream.flush();
                randomAccessFile1 = new RandomAccessFile(filePath, "rw");
                updateWavHeader(randomAccessFile1, new File(filePath));
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                PbH5Utils.closeStream(new Closeable[]{randomAccessFile1, outputStream});
            }
        }
        if (randomAccessFile != null) {
            updateWavHeader(randomAccessFile, new File(filePath));

        }
    }

    /**
     * These static accessors let taskThread read the recorder's fields on each loop pass, so it
     * sees the current values rather than copies taken at start.
     */
    public static AudioRecord getAudioRecord(PbAudioRecorder recorder) {
        return recorder.audioRecord;
    }

    public static int getBufferSize(PbAudioRecorder recorder) {
        return recorder.bufferSize;
    }

    public static boolean isRecording(PbAudioRecorder recorder) {
        return recorder.recording;
    }

    public static boolean isPaused(PbAudioRecorder recorder) {
        return recorder.paused;
    }

    public static BufferedOutputStream getOutputStream(PbAudioRecorder recorder) {
        return recorder.outputStream;
    }

    /**
     * Returns early when the folder does not exist. Entries are deleted by name, and File.delete
     * does not remove a non-empty subfolder.
     */
    private void clearRecordDir() {
        final File recordDirFile = new File(recordDir);
        if (!recordDirFile.exists()) {
            return;
        }
        String[] recorderFiles = recordDirFile.list();
        for (String fileName : recorderFiles) {
            final File recordFile = new File(recordDir, fileName);
            recordFile.delete();
        }
    }

    public static PbAudioRecorder getInstance() {
        if (instance == null) {
            synchronized (PbAudioRecorder.class) {
                if (instance == null) {
                    instance = new PbAudioRecorder();
                }
            }
        }
        return instance;
    }

    /**
     * A random UUID name gives each Create call its own file, so an earlier recording is not
     * overwritten.
     */
    private String generateFileName() {
        final UUID uuid = UUID.randomUUID();
        return uuid.toString() + ".wav";
    }

    private void scaleSamples(byte[] rawBytes, int offset, int length) {
        for (int i = 0; i < length; i++) {
            rawBytes[i + offset] = (byte) (rawBytes[i + offset] >> 2);
        }
    }

    /**
     * 更新wav文件头内记录的音频文件长度
     *
     * @param randomAccessFile
     * @param wav
     */
    private static void updateWavHeader(RandomAccessFile randomAccessFile, File wav) {
        // Both sizes come from the finished file length. A 1044-byte file gets 1036 (length minus
        // the 8-byte RIFF preamble) at offset 4 and 1000 (length minus the 44-byte header) at
        // offset 40, each written as a little-endian int.
        byte[] lengthBytes = ByteBuffer
                .allocate(8)
                .order(ByteOrder.LITTLE_ENDIAN)
                .putInt((int) (wav.length() - 8))   /* 数据总长度 (byte) */
                .putInt((int) (wav.length() - 44))  /* 音频数据的长度 (byte) */
                .array();
        // IO errors are printed, not thrown, so finishRecording still reaches its finally block
        // and closes the file.
        try {
            randomAccessFile.seek(4);   /* 数据总长度 */
            randomAccessFile.write(lengthBytes, 0, 4);

            randomAccessFile.seek(40);  /* 音频数据的长度 */
            randomAccessFile.write(lengthBytes, 4, 4);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void writeWavHeader(OutputStream outputStream) throws IOException {
        // The header always describes mono 16-bit audio, matching the CHANNEL_IN_MONO and
        // ENCODING_PCM_16BIT settings in Create.
        short channels = 1;
        short bitDepth = 16;
        writeWavHeaderFields(outputStream, channels, bitDepth);
    }

    /**
     * 写wav文件头
     *
     * @param outputStream
     * @param channels
     * @param bitDepth
     * @throws IOException
     */
    private static void writeWavHeaderFields(OutputStream outputStream, short channels, short bitDepth) throws IOException {
        // The numeric fields are packed little-endian into 14 bytes and copied to header indexes
        // 22 to 35: channels 2 bytes, sample rate 4, byte rate 4, block align 2, bit depth 2. At
        // 16000 Hz mono 16-bit, the byte rate comes to 16000 * 1 * 2 = 32000.
        byte[] header = new byte[44];

        // The rate is the one Create was given; for mono 16-bit at 44100, the byte
        // rate is 88200 and the block align is 2.
        byte[] fields = ByteBuffer
                .allocate(14)
                .order(ByteOrder.LITTLE_ENDIAN)
                .putShort(channels)                               /* 通道数 */
                .putInt(wavSampleRate)                            /* 采样率(每秒采样次数)*/
                .putInt(wavSampleRate * channels * (bitDepth / 8)) /* 字节率 */
                .putShort((short) (channels * (bitDepth / 8)))    /* 数据块大小 */
                .putShort(bitDepth)                               /* 采样精度 */
                .array();

        // RIFF chunk
        header[0] = 'R';  // RIFF
        header[1] = 'I';
        header[2] = 'F';
        header[3] = 'F';

        // Bytes 4 to 7 and 40 to 43 stay zero here and are filled in by updateWavHeader once the
        // recording ends.
        header[4] = 0;    // 数据总长度 (暂时)
        header[5] = 0;
        header[6] = 0;
        header[7] = 0;

        header[8] = 'W';  // WAVE
        header[9] = 'A';
        header[10] = 'V';
        header[11] = 'E';

        // fmt sub-chunk
        header[12] = 'f'; // "fmt "
        header[13] = 'm';
        header[14] = 't';
        header[15] = ' ';

        // 16 is the size of the PCM fmt body that follows, header bytes 20 to 35.
        header[16] = 16;  // sub-chunk-size (4 bytes)
        header[17] = 0;
        header[18] = 0;
        header[19] = 0;

        header[20] = 1;   // format = 1 (PCM)
        header[21] = 0;

        header[22] = fields[0];   // 通道数
        header[23] = fields[1];

        header[24] = fields[2];   // 采样率(每秒采样次数)
        header[25] = fields[3];
        header[26] = fields[4];
        header[27] = fields[5];

        header[28] = fields[6];   // 字节率
        header[29] = fields[7];
        header[30] = fields[8];
        header[31] = fields[9];

        header[32] = fields[10];  // 数据块大小
        header[33] = fields[11];

        header[34] = fields[12];  // 采样精度
        header[35] = fields[13];

        // data sub-chunk
        header[36] = 'd';  // "data"
        header[37] = 'a';
        header[38] = 't';
        header[39] = 'a';

        header[40] = 0;    // 音频数据的长度 (暂时)
        header[41] = 0;
        header[42] = 0;
        header[43] = 0;

        // Flushing pushes the header through the buffered stream into the file before any audio
        // bytes are written.
        outputStream.write(header, 0, header.length);
        outputStream.flush();
    }

    /**
     * 初始化
     *
     * @param mSampleRate
     */
    public int Create(int mSampleRate) {
        // Closes any earlier session first, which finishes and patches its file and releases the
        // old recorder and effects. The old stream is closed again as well, covering a Create that
        // was never followed by start.
        close();
        PbH5Utils.closeStream(new Closeable[]{outputStream});
        //获取缓冲区字节大小
        bufferSize = AudioRecord.getMinBufferSize(mSampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT) * 2;
        //创建AudioRecord对象
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, mSampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        // The buffer is twice the platform minimum for this rate. The session id is read only on
        // API 16 and later, and effects are attached only when it is non-zero; otherwise Create
        // returns 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            audioSessionId = audioRecord.getAudioSessionId();
        }
        if (audioSessionId != 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Each effect is released if already held, then created on this session and enabled
            // when the platform returns one.
            if (NoiseSuppressor.isAvailable()) {
                if (noiseSuppressor != null) {
                    noiseSuppressor.release();
                    noiseSuppressor = null;
                }
                noiseSuppressor = NoiseSuppressor.create(audioSessionId);
                if (noiseSuppressor != null) {
                    noiseSuppressor.setEnabled(true);
                }
            }
            if (AcousticEchoCanceler.isAvailable()) {
                if (echoCanceler != null) {
                    echoCanceler.release();
                    echoCanceler = null;
                }
                echoCanceler = AcousticEchoCanceler.create(audioSessionId);
                if (echoCanceler != null) {
                    echoCanceler.setEnabled(true);
                } else {
                    echoCanceler = null;
                }
            }
            if (AutomaticGainControl.isAvailable()) {
                if (gainControl != null) {
                    gainControl.release();
                    gainControl = null;
                }
                gainControl = AutomaticGainControl.create(audioSessionId);
                if (gainControl != null) {
                    gainControl.setEnabled(true);
                }
            }
        }

        //创建wav文件
        try {
            // A new path is built on every call. If opening the file fails, the exception is
            // printed and the session id is still returned.
            filePath = "";
            filePath = recordDir + "/" + this.generateFileName();
            outputStream = new BufferedOutputStream(new FileOutputStream(filePath));
            //写入wav的头数据需要更新大小
            wavSampleRate = mSampleRate;
            writeWavHeader(outputStream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return audioSessionId;
    }

    public int GetAudioSessionId() {
        return audioSessionId;
    }

    /**
     * 取消录音并删除生成的文件
     * @return
     */
    public int cancelRecord() {
        // Closes first so the file is finished and released, then deletes it. Returns 0 when
        // deleted, -1 when no path is set or deletion fails, and -2 when the file is already gone.
        close();
        if (TextUtils.isEmpty(filePath)) {
            return -1;
        }
        File file = new File(filePath);
        if (file.exists()) {
            if (file.delete()) {
                return 0;
            } else {
                return -1;
            }
        }
        return -2;
    }

    /**
     * Can be called repeatedly: each resource is released only when present and is then nulled,
     * and the session id goes back to 0. It returns 0 in every case.
     */
    public int close() {
        this.finishRecording();

        if (audioRecord != null) {
            audioRecord.release();//释放audioRecord资源
            audioRecord = null;
            audioSessionId = 0;
        }

        if (echoCanceler != null) {
            echoCanceler.setEnabled(false);
            echoCanceler.release();
            echoCanceler = null;
        }
        if (noiseSuppressor != null) {
            noiseSuppressor.setEnabled(false);
            noiseSuppressor.release();
            noiseSuppressor = null;
        }
        if (gainControl != null) {
            gainControl.setEnabled(false);
            gainControl.release();
            gainControl = null;
        }
        return 0;
    }

    /**
     * Gives the path from the latest Create call, or an empty string when there is none. The path
     * remains after cancelRecord even though that file is deleted.
     */
    public String getLastRecordPath() {
        if (!TextUtils.isEmpty(filePath)) {
            return filePath;
        }
        return "";
    }

    /**
     * Only sets a flag; the recorder keeps running and the thread stops writing until resume
     * clears the flag.
     */
    public void pause() {
        paused = true;
    }

    /**
     * Returns true only when the file existed and was deleted.
     */
    public boolean removeRecord(String recordPath) {
        File file = new File(recordPath);
        if (file.exists()) {
            return file.delete();
        }
        return false;
    }

    public void resume() {
        paused = false;
    }

    /**
     * Needs a prior Create; without an AudioRecord it returns -1 and starts nothing.
     */
    public int start() {
        if (audioRecord != null) {
            recording = true;
            recordThread = new taskThread();
            recordThread.start();
            return 0;
        }
        return -1;
    }

    /**
     * Reads microphone buffers of bufferSize bytes and appends them to the output stream while the
     * recording flag is set and the thread is not interrupted.
     */
    public class taskThread extends Thread {

        @Override
        public void run() {
            Thread.currentThread().setPriority(MAX_PRIORITY);
            Thread.currentThread().setName("AudioSourceMicr");
            try {
                getAudioRecord(PbAudioRecorder.this).startRecording();//开始录音
                // The loop runs while holding the class lock. While paused it keeps looping
                // without reading, so no samples are written. A failed read or write is printed
                // and the loop goes on, while an error outside the loop closes the output stream.
                synchronized (PbAudioRecorder.class) {
                    byte[] rawBytes = new byte[getBufferSize(PbAudioRecorder.this)];

                    int bytesRead = 0;

                    while (isRecording(PbAudioRecorder.this) && !Thread.currentThread().isInterrupted()) {
                        if (isPaused(PbAudioRecorder.this)) continue;
                        try {
                            bytesRead = getAudioRecord(PbAudioRecorder.this).read(rawBytes, 0, rawBytes.length);

                            getOutputStream(PbAudioRecorder.this).write(rawBytes, 0, bytesRead);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                PbH5Utils.closeStream(new Closeable[]{getOutputStream(PbAudioRecorder.this)});
            }
        }
    } // end of inner class
}
