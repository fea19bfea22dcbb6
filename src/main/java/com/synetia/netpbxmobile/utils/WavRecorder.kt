package com.synetia.netpbxmobile.utils

import android.content.Context
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import kotlin.concurrent.thread
import kotlin.math.abs

/*
    WavRecorder uses AudioRecord class and parses buffer streams
    of data to .wav file format with a header per the .wav specification.
    Includes a thread and synchronous methods.

        Methods
        startRecording(filename : String)
            Starts recording audio by gathering buffered AudioRecord chunks
            of data and processes these for output to filename in the
            external files directory.

        getAverageAmplitude() : Int
            Returns the highest amplitude of the parsed AudioRecord buffered chunks
            since the last call and resets it

        stopRecording()
            Stops recording of audio

        onStop()
            Cleanup of objects
 */

class WavRecorder(val context: Context) {

    /**
     * The recording thread reads this flag to end its loop. Clearing it makes the thread write the
     * file.
     */
    @Volatile
    private var isRecording = false
    private var recordingThread: Thread? = null

    private var recorder: AudioRecord? = null
    private var averageAmplitude = 0

    fun startRecording(filename: String) {
        // wav audio file setting
        val filePath2Write = "${context.getExternalFilesDir(null)!!.absolutePath}/$filename"

        // 512 is the smallest AudioRecord buffer size in bytes; the device minimum is used when it
        // is larger. It is separate from the 1024-short read
        // buffer used in writeAudioDataToFile.
        recorder = AudioRecord(MediaRecorder.AudioSource.MIC, RECORDER_SAMPLE_RATE,
            RECORDER_CHANNELS, RECORDER_AUDIO_ENCODING, maxOf(512, AudioRecord.getMinBufferSize(
                RECORDER_SAMPLE_RATE, RECORDER_CHANNELS, RECORDER_AUDIO_ENCODING))).apply {
            startRecording()
            isRecording = true
        }

        // The thread starts at once and keeps all audio in memory. It writes the file only after
        // isRecording turns false.
        recordingThread = thread(true) {
            writeAudioDataToFile(filePath2Write)
        }
    }

    // getAverageAmplitude
    fun getAverageAmplitude() : Int {
        // This returns the peak since the previous call and resets it, so each call covers only
        // the interval since the last one.
        val temp = averageAmplitude
        averageAmplitude = 0
        return temp
    }

    // stopRecording
    fun stopRecording() {
        // stops the recording activity
        if (null != recorder) {
            // isRecording is cleared first so that the writing loop ends.
            isRecording = false
            recorder?.stop()
            recorder?.release()
            recordingThread = null
            recorder = null
            averageAmplitude = 0
        }
    }

    // onStop
    fun onStop() {
        // This acts only while isRecording is true, whereas stopRecording acts whenever recorder
        // is set.
        if (isRecording) {
            isRecording = false
            recorder?.stop()
            recorder?.release()
            recordingThread = null
            recorder = null
            averageAmplitude = 0
        }
    }

    /**
     * Samples become little-endian bytes, low byte first: 0x1234 gives 0x34, 0x12, and -2 gives
     * 0xFE, 0xFF. The source array is zeroed as it is read.
     */
    private fun short2byte(sData: ShortArray): ByteArray {
        val shortArrSize = sData.size
        val bytes = ByteArray(shortArrSize * 2)

        var index = 0
        while (index < shortArrSize) {
            bytes[index * 2] = (sData[index].toInt() and 0x00FF).toByte()
            bytes[index * 2 + 1] = (sData[index].toInt() shr 8).toByte()
            sData[index] = 0
            index++
        }
        return bytes
    }

    private fun writeAudioDataToFile(path: String) {
        // write the output audio in some kind of raw audio
        // eventually it is processed for .wav header into a ArrayList<Byte>
        // before the data is written to the actual filename.

        val out: FileOutputStream? = try {
            FileOutputStream(path)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            null
        }

        // write the mic to out as long as true
        val buffer = ShortArray(BufferElements2Rec)
        val outStream = mutableListOf<Byte>()
        // The 44-byte header goes in first with zero size fields, which are patched once recording
        // ends.
        for (headerByte in wavFileHeader()) outStream.add(headerByte)

        while (isRecording) {
            // gets the voice output from microphone to byte format
            recorder?.read(buffer, 0, BufferElements2Rec)
            try {
                val amplitude = calcAmplitude(buffer).toInt()
                if (averageAmplitude < amplitude) {
                    averageAmplitude = amplitude
                }
                val newStream = short2byte(buffer)
                for (newStreamByte in newStream) outStream.add(newStreamByte)
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }

        updateHeaderInformation(outStream as ArrayList<Byte>)

        // The whole file is written in one call after recording stops. If the file could not be
        // opened, out is null and the audio is dropped.
        try {
            out?.write(outStream.toByteArray())
        } finally {
            try {
                out?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * This is the peak absolute sample times 3: a peak of 10000 gives 30000.0, and -32768 gives
     * 98304.0.
     */
    private fun calcAmplitude(shorts: ShortArray): Double {
        var max = 0
        for (short in shorts) {
            if(abs(short.toInt()) > max) {
                max = abs(short.toInt())
            }
        }
        return max * 3.0
    }

    /**
     * All multi-byte fields are little-endian. At 8000 Hz mono 16-bit, BlockAlign is 2 and
     * ByteRate is 16000.
     */
    private fun wavFileHeader(): ByteArray {
        return byteArrayOf(
            0x52,0x49,0x46,0x46,                //ChunkID
            0x00,0x00,0x00,0x00,                //ChunkSize
            0x57,0x41,0x56,0x45,                //Format
            0x66,0x6d,0x74,0x20,                //Subchunk1ID
            0x10,0x00,0x00,0x00,                //Subchunk1Size
            0x01, 0x00,                         //AudioFormat (1 pcm, 3 ieee f)
            NUMBER_CHANNELS.toByte(), 0x00,     //NumChannels
            //
            (RECORDER_SAMPLE_RATE and 0xff).toByte(),                    //SampleRate
            ((RECORDER_SAMPLE_RATE shr 8) and 0xff).toByte(),
            ((RECORDER_SAMPLE_RATE shr 16) and 0xff).toByte(),
            ((RECORDER_SAMPLE_RATE shr 24) and 0xff).toByte(),
            //
            (BYTE_RATE and 0xff).toByte(),                               //ByteRate
            ((BYTE_RATE shr 8) and 0xff).toByte(),
            ((BYTE_RATE shr 16) and 0xff).toByte(),
            ((BYTE_RATE shr 24) and 0xff).toByte(),

            (NUMBER_CHANNELS * BITS_PER_SAMPLE / 8).toByte(),            //BlockAlign
            0x00,

            BITS_PER_SAMPLE.toByte(), 0x00,                      //BitsPerSample
            0x64,0x61,0x74,0x61,                //Subchunk2ID
            0x00, 0x00, 0x00, 0x00              //Subchunk2Size
        )
    }

    // Method to update header information
    private fun updateHeaderInformation(data: ArrayList<Byte>) {
        // Offset 4 gets the total byte count and offset 40 gets the bytes after the 44-byte
        // header. One second of audio is 16000 bytes, so 16044 goes at 4 and 16000 (0x80, 0x3E, 0,
        // 0) at 40.
        val fileSize = data.size
        val totalAudioLength = data.size - 44

        data[4] = (fileSize and 0xff).toByte()
        data[5] = ((fileSize shr 8) and 0xff).toByte()
        data[6] = ((fileSize shr 16) and 0xff).toByte()
        data[7] = ((fileSize shr 24) and 0xff).toByte()

        data[40] = (totalAudioLength and 0xff).toByte()
        data[41] = ((totalAudioLength shr 8) and 0xff).toByte()
        data[42] = ((totalAudioLength shr 16) and 0xff).toByte()
        data[43] = ((totalAudioLength shr 24) and 0xff).toByte()
    }

    companion object {
        const val RECORDER_SAMPLE_RATE = 8000
        const val RECORDER_CHANNELS: Int = AudioFormat.CHANNEL_IN_MONO
        const val RECORDER_AUDIO_ENCODING: Int = AudioFormat.ENCODING_PCM_16BIT

        /**
         * This counts shorts, not bytes: 1024 shorts are 2048 bytes per read. It lives in the
         * companion, so a change affects every later recording.
         */
        private var BufferElements2Rec = 1024 // want to play 2048 (2K) since 2 bytes we use only 1024
        var bufferElements2Rec : Int
            get() = BufferElements2Rec
            set(value) {
                BufferElements2Rec = value
            }

        // WAV variables
        const val NUMBER_CHANNELS: Short = 1
        const val BITS_PER_SAMPLE: Short = 16  // number of bits in a sample
        /**
         * 8000 * 1 * 16 / 8 = 16000 bytes per second.
         */
        const val BYTE_RATE = RECORDER_SAMPLE_RATE * NUMBER_CHANNELS * BITS_PER_SAMPLE / 8  // Number of bytes per second
    }
}
