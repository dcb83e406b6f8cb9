// Stands in for the map SDK: a city suggested by the place search (the stand-in suggests none).
package com.amap.api.services.core;

public class SuggestionCity {
}
