package com.ixvimex.solushipV1.model;

/**
 * A colour for PageColorModel's buttons (no caller reads its members).
 */
public class ColorModel {
}
