/*
 * Declares an empty package-private class with no members at all.
 */
package com.torbedor.iReader.guide;

class GuidePlaceholderI
{
}
