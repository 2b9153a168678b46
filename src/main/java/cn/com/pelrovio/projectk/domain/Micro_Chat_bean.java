package cn.com.pelrovio.projectk.domain;

import java.io.Serializable;

/**
 * A micro chat entry handed to the reply screen as an Intent extra. No caller reads a field of
 * it yet, so none is declared.
 */
public class Micro_Chat_bean implements Serializable {
}
