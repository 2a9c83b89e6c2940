/*
 * Holds two shared ImageState objects in static fields, created when the class loads.
 */
package com.cysario.www.bean;

import com.cysario.www.portableultrasoundimagingsystem.ImageState;

public class ImageHolder {

    public static ImageState first = new ImageState();
    public static ImageState second = new ImageState();

}
