<html>
<head><title>${attributeGroupDefinition.name}</title></head>
<body>
<h1>${attributeGroupDefinition.name}</h1>
<p>Environment: ${environment.name}</p>
<p>Keys: ${attributeGroupDefinition.keys}</p>
<p>Value type: ${attributeGroupDefinition.valueType}, widget type: ${attributeGroupDefinition.widgetType}</p>
<p><a href="${attributeGroupDefinition.uid}/attributeDefinitions">Attribute definitions</a></p>
</body>
</html>
