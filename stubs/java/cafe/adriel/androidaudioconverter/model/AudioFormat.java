// Stand-in for AndroidAudioConverter (cafe.adriel.androidaudioconverter, published on JitPack only): target formats.
package cafe.adriel.androidaudioconverter.model;

public enum AudioFormat {
    MP3
}
