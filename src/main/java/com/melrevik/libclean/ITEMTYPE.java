package com.melrevik.libclean;

public class ITEMTYPE {
}
