// Stands in for the map SDK: a place's details (the place search listener's second callback; never sent).
package com.amap.api.services.poisearch;

public class PoiItemDetail {
}
