/*
 * Empty package-private class that declares no fields, methods or behaviour.
 */
package com.torbedor.iReader.nativeBookStore.ui.view;

class EmptyHolderJ {
}
