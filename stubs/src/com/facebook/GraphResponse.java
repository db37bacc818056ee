// Stand-in for the Facebook SDK's GraphResponse (com.facebook); the served artifact has no API classes.
package com.facebook;

public class GraphResponse {

    GraphResponse() {
    }
}
