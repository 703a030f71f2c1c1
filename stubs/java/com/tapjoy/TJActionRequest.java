// Stand-in for the Tapjoy SDK's TJActionRequest: a purchase or reward request from a placement
// (the stand-in's placements make none).
package com.tapjoy;

public interface TJActionRequest {
}
