/*
 * Adds nothing to the androidx FileProvider; all behaviour is inherited.
 */
package com.peldania.shot.Provider;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {

}
