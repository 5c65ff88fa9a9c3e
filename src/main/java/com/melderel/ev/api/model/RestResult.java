package com.melderel.ev.api.model;

/**
 * The body of a call that answers with no data of its own (an empty JSON object).
 */
public class RestResult {
}
