package com.melvivio.nfilter;

public class KeypadRandom
{
}
