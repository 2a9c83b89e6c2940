/*
 * Declares no fields or methods; ImageInfo keeps one package-private reference of this type.
 */
package com.cysario.www.bean;

public class OriginalImageInfo {
}
