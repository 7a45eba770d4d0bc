package com.priratro.bmtc.selectstops;

/**
 * Element type of Pojo_PolylineDecode's response list. Nothing reads the list, so no fields are
 * mapped.
 */
public class Pojo_PolylineDecodeITEM {
}
