// Stand-in for the Baidu voice recognition UI (not served by any registry): hears what the recognition dialog understood.
package com.baidu.voicerecognition.android.ui;

import android.os.Bundle;

public interface DialogRecognitionListener {
    /** results holds the candidates, best first, as a string list under "results_recognition". */
    void onResults(Bundle results);
}
