/*
 * Loads an XSD from the app's assets into a javax.xml.validation Schema and checks XmlData strings
 * against it. getInstance caches one validator per asset name in a shared map, so each schema is
 * parsed only once. validate then makes a fresh Validator from that Schema and turns any failure
 * into false.
 */
package com.draratro.promobile.ccpmobile.common.utilities;

import android.content.Context;

import com.draratro.promobile.ccpmobile.common.models.XmlData;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.InputStream;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

/**
 * アセットの XML スキーマ（xsd）で XML を検証する。スキーマファイルごとに 1 インスタンス
 */
public class XmlSchemaValidator {

    private static final Logger logger = LoggerFactory.getLogger(XmlSchemaValidator.class);

    private static final Map<String, XmlSchemaValidator> instances = new HashMap<>();

    private final Schema schema;

    private XmlSchemaValidator(Schema schema) {
        this.schema = schema;
    }

    /**
     * アセットのスキーマファイルの検証器を返す。スキーマを読み込めない場合は null
     *
     * @param context        コンテキスト
     * @param schemaFileName アセット内の xsd ファイル名
     */
    public static synchronized XmlSchemaValidator getInstance(Context context, String schemaFileName) {
        XmlSchemaValidator validator = instances.get(schemaFileName);
        if (validator == null) {
            // Try-with-resources closes the asset stream once newSchema has read it, whether the
            // load succeeds or fails.
            try (InputStream in = context.getAssets().open(schemaFileName)) {
                SchemaFactory factory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
                validator = new XmlSchemaValidator(factory.newSchema(new StreamSource(in)));
                instances.put(schemaFileName, validator);
            } catch (Exception e) {
                logger.error("schema load failed: " + schemaFileName, e);
                // A failed load is not cached, so a later call for the same name tries to read the
                // asset again.
                return null;
            }
        }
        return validator;
    }

    /**
     * XML がスキーマに合うか
     */
    public boolean validate(XmlData xmlData) {
        try {
            // A Schema can be shared across threads but a Validator cannot, so one Validator is
            // made per call.
            schema.newValidator().validate(new StreamSource(new StringReader(xmlData.getString())));
            return true;
        } catch (Exception e) {
            logger.warn("validate failed: " + e.getMessage());
            return false;
        }
    }
}
