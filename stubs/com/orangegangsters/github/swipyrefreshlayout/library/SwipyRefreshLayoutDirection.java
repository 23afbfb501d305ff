// Replacement for SwipyRefreshLayout's direction enum: which edges of the list accept a pull.
package com.orangegangsters.github.swipyrefreshlayout.library;

public enum SwipyRefreshLayoutDirection {
    TOP, BOTTOM, BOTH
}
