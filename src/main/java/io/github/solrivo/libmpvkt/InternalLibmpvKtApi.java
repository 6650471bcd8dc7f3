/*
 * Marker annotation with no members; CLASS retention keeps it in class files but hidden from
 * runtime reflection.
 */
package io.github.solrivo.libmpvkt;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface InternalLibmpvKtApi {
}
