/*
 * Point stores these by ordinal, so declaration order fixes their meaning.
 */
package com.galnevo.fstruct;

public enum PointType{
    Delta,
    Bifurcation,
    Ending
}
