package com.melvivio.nfilter;

public class AesCipher
{
}
