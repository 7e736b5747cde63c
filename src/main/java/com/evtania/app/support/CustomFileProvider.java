/*
 * Exposes FileProvider under this package's own class without adding any behaviour.
 */
package com.evtania.app.support;

import android.support.v4.content.FileProvider;

public class CustomFileProvider extends FileProvider {
}
