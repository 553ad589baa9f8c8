/*
 * Base for parsers that read a result out of an XmlDom.
 */
package com.android.volley.request;

public abstract class XmlDomParser<Result>  implements Parser<XmlDom, Result>{
}
