// Stand-in for AndroidAudioConverter (cafe.adriel.androidaudioconverter): told how a conversion ended.
package cafe.adriel.androidaudioconverter.callback;

import java.io.File;

public interface IConvertCallback {
    void onSuccess(File convertedFile);

    void onFailure(Exception error);
}
