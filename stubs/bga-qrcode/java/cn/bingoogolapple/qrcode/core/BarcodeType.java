// Stand-in for BGA QRCode's BarcodeType (cn.bingoogolapple.qrcode.core): which barcode kinds a scanner looks for.
package cn.bingoogolapple.qrcode.core;

public enum BarcodeType {
    ONE_DIMENSION
}
